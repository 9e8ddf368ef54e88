// Stand-in for the Paper API: only what BrileRio calls (Paper is on no registry we reach).
package org.bukkit;

import java.util.Date;

public interface BanList {
    enum Type { IP, NAME }

    /** Bans the target until expires (null: for ever). */
    void addBan(String target, String reason, Date expires, String source);

    boolean isBanned(String target);

    void pardon(String target);
}

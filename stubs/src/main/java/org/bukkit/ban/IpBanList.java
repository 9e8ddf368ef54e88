// Stand-in for the Paper API: only what BrileRio calls (Paper is on no registry we reach).
package org.bukkit.ban;

import org.bukkit.BanList;

public interface IpBanList extends BanList {}

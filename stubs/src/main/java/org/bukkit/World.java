// Stand-in for the Paper API: only what BrileRio calls (Paper is on no registry we reach).
// The stand-in server shows lightning and particles as lines of text.
package org.bukkit;

public class World {
    private final Server server;
    private final String name;

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() { return name; }

    public void strikeLightning(Location at) { server.print("Lightning strikes at " + at); }

    public void strikeLightningEffect(Location at) { server.print("Lightning effect at " + at); }

    public void spawnParticle(Particle particle, Location at, int count) {
        server.print("Particle " + particle + " x" + count + " at " + at);
    }
}

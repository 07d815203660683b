// Stand-in for NeoForge's IModInfo.
package net.neoforged.neoforgespi.language;

/**
 * A record with a String version here, unlike NeoForge's interface, whose getVersion returns an
 * ArtifactVersion.
 */
public record IModInfo(String modId, String version) {
    public String getModId() {
        return modId;
    }

    public String getVersion() {
        return version;
    }
}

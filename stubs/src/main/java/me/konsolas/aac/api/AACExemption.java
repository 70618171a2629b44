// Stand-in for AAC's me.konsolas.aac.api.AACExemption: an exemption from AAC's checks, with its reason.
package me.konsolas.aac.api;

public class AACExemption {
    private final String reason;

    public AACExemption(String reason) {
        this.reason = reason;
    }
}

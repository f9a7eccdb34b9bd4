// Stand-in for Minecraft's DamageSource: only the members this mod calls.
package net.minecraft.world.damagesource;

/** What hurt an entity, named by its message id ("fall", "outOfWorld", "generic", ...). */
public class DamageSource {
    private final String msgId;

    public DamageSource(String msgId) { this.msgId = msgId; }

    public String getMsgId() { return msgId; }

    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}

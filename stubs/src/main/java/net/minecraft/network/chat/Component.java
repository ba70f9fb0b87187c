// Stand-in for Minecraft's chat Component (the host): here only plain text.
package net.minecraft.network.chat;

public final class Component {
    private final String text;

    private Component(final String text) {
        this.text = text;
    }

    public static Component literal(final String text) {
        return new Component(text);
    }

    public String getString() {
        return text;
    }
}

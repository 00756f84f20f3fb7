/* Stand-in for Forge's config Property: one typed value of a Configuration, with its default and comment. */
package net.minecraftforge.common.config;

public class Property {
    final String name;
    final char type;
    String value;
    String defaultValue;
    String comment;

    Property(String name, String value, char type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    /** The value as a double, or the default when it does not parse. */
    public double getDouble() {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return Double.parseDouble(defaultValue);
        }
    }
}

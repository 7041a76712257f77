/* Stand-in for the client's language choice (the language screen sets it). */
package net.minecraft.client.resources.language;

public class LanguageManager {
    private String selected = "en_us";

    public String getSelected() { return selected; }
    public void setSelected(String code) { selected = code; }
}

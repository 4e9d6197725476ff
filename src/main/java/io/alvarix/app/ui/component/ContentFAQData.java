/*
 * Plain holder for one FAQ entry: a question, its answer text and a font icon, all stored as
 * public fields given to the constructor.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.FontIcon;

public class ContentFAQData {
    public String question;
    public String answer;
    public FontIcon icon;

    public ContentFAQData(String question, String answer, FontIcon icon) {
        this.question = question;
        this.answer = answer;
        this.icon = icon;
    }
}

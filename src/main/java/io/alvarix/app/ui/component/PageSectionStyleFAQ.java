/*
 * Parses an FAQ section: question and answer text come from the "faq" sub-map, passing 14 and 12,
 * and an open mode is chosen by name.
 */
package io.alvarix.app.ui.component;

import java.util.Map;

public class PageSectionStyleFAQ extends BasePageSectionStyle {
  public PageNormalTextStyle question;
  public PageNormalTextStyle answer;
  public PageFAQOpenMode open;

  private PageSectionStyleFAQ(Map<String, Object> data) {
    super(data);
  }

  public static PageSectionStyleFAQ parse(Map<String, Object> data) {
    PageSectionStyleFAQ result = new PageSectionStyleFAQ(data);
    Map<String, Object> faq = JSONMapUtils.getMap(data, "faq");
    result.question =
        new PageNormalTextStyle(JSONMapUtils.getMap(faq, "question"), 14);
    result.answer = new PageNormalTextStyle(JSONMapUtils.getMap(faq, "answer"), 12);
    // The mode sits one level deeper, at data.faq.faq.open, and NONE is passed to getByName as the
    // fallback.
    result.open = PageFAQOpenMode.getByName(
        JSONMapUtils.getString(JSONMapUtils.getMap(faq, "faq"), "open"),
        PageFAQOpenMode.NONE);
    return result;
  }
}

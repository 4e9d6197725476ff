/*
 * Builds the style of a form section from the "form" sub-map. Four block groups, for the form, its
 * pages, its questions and its confirmation, are each filled the same way. Their keys use the
 * prefixes form_, page_, question_ and confirmation_, followed by title, description, media_title,
 * media_description, reference and bg_color. The submit text and its background colour are read
 * last. Every Color.parse call here passes "#FFFFFF" as the fallback.
 */
package io.alvarix.app.ui.component;

import io.alvarix.app.model.db.component.Color;

import java.util.Map;

public class PageSectionStyleForm extends BasePageSectionStyle {
  /**
   * Holds one group's text styles plus its background; parse sets every field right after creating
   * it.
   */
  public static class BlockTextStyle {
    public PageNormalTextStyle title;
    public PageNormalTextStyle description;
    public PageNormalTextStyle media_title;
    public PageNormalTextStyle media_description;
    public PageNormalTextStyle reference;
    public Color bg_color;

    /**
     * Private but reachable from the enclosing class, so only PageSectionStyleForm can create
     * groups.
     */
    private BlockTextStyle() {}
  }

  public BlockTextStyle formBlockTextStyle;
  public BlockTextStyle pageBlockTextStyle;
  public BlockTextStyle questionBlockTextStyle;
  public BlockTextStyle confirmationBlockTextStyle;
  public PageNormalTextStyle submit;
  public Color submit_bg_color;

  private PageSectionStyleForm(Map<String, Object> data) {
    super(data);
  }

  /**
   * Builds the result, then fills each group in turn; no group reads another, so the order of the
   * blocks can change.
   */
  public static PageSectionStyleForm parse(Map<String, Object> data) {
    PageSectionStyleForm result = new PageSectionStyleForm(data);
    Map<String, Object> form = JSONMapUtils.getMap(data, "form");

    // The form group passes 20 for the title, 18 for the description, and 16 each for the media
    // title, media description and reference; the page and confirmation groups pass the same
    // sizes.
    result.formBlockTextStyle = new BlockTextStyle();
    result.formBlockTextStyle.title =
        new PageNormalTextStyle(JSONMapUtils.getMap(form, "form_title"), 20);
    result.formBlockTextStyle.description =
        new PageNormalTextStyle(JSONMapUtils.getMap(form, "form_description"), 18);
    result.formBlockTextStyle.media_title =
        new PageNormalTextStyle(JSONMapUtils.getMap(form, "form_media_title"), 16);
    result.formBlockTextStyle.media_description =
        new PageNormalTextStyle(JSONMapUtils.getMap(form, "form_media_description"), 16);
    result.formBlockTextStyle.reference =
        new PageNormalTextStyle(JSONMapUtils.getMap(form, "form_reference"), 16);
    result.formBlockTextStyle.bg_color = Color.parse(JSONMapUtils.getMap(form, "form_bg_color"), "#FFFFFF");

    // Keys here take the page_ prefix; for example, page_media_title is read into
    // pageBlockTextStyle.media_title.
    result.pageBlockTextStyle = new BlockTextStyle();
    result.pageBlockTextStyle.title =
        new PageNormalTextStyle(JSONMapUtils.getMap(form, "page_title"), 20);
    result.pageBlockTextStyle.description =
        new PageNormalTextStyle(JSONMapUtils.getMap(form, "page_description"), 18);
    result.pageBlockTextStyle.media_title =
        new PageNormalTextStyle(JSONMapUtils.getMap(form, "page_media_title"), 16);
    result.pageBlockTextStyle.media_description =
        new PageNormalTextStyle(JSONMapUtils.getMap(form, "page_media_description"), 16);
    result.pageBlockTextStyle.reference =
        new PageNormalTextStyle(JSONMapUtils.getMap(form, "page_reference"), 16);
    result.pageBlockTextStyle.bg_color = Color.parse(JSONMapUtils.getMap(form, "page_bg_color"), "#FFFFFF");

    // The question group passes sizes two points smaller: 18 for the title, 16 for the
    // description, and 14 each for the media title, media description and reference.
    result.questionBlockTextStyle = new BlockTextStyle();
    result.questionBlockTextStyle.title =
        new PageNormalTextStyle(JSONMapUtils.getMap(form, "question_title"), 18);
    result.questionBlockTextStyle.description =
        new PageNormalTextStyle(JSONMapUtils.getMap(form, "question_description"), 16);
    result.questionBlockTextStyle.media_title =
        new PageNormalTextStyle(JSONMapUtils.getMap(form, "question_media_title"), 14);
    result.questionBlockTextStyle.media_description =
        new PageNormalTextStyle(JSONMapUtils.getMap(form, "question_media_description"), 14);
    result.questionBlockTextStyle.reference =
        new PageNormalTextStyle(JSONMapUtils.getMap(form, "question_reference"), 14);
    result.questionBlockTextStyle.bg_color = Color.parse(JSONMapUtils.getMap(form, "question_bg_color"), "#FFFFFF");

    // Confirmation keys use the confirmation_ prefix, and their sizes match the form group.
    result.confirmationBlockTextStyle = new BlockTextStyle();
    result.confirmationBlockTextStyle.title =
        new PageNormalTextStyle(JSONMapUtils.getMap(form, "confirmation_title"), 20);
    result.confirmationBlockTextStyle.description =
        new PageNormalTextStyle(JSONMapUtils.getMap(form, "confirmation_description"), 18);
    result.confirmationBlockTextStyle.media_title =
        new PageNormalTextStyle(JSONMapUtils.getMap(form, "confirmation_media_title"), 16);
    result.confirmationBlockTextStyle.media_description =
        new PageNormalTextStyle(JSONMapUtils.getMap(form, "confirmation_media_description"), 16);
    result.confirmationBlockTextStyle.reference =
        new PageNormalTextStyle(JSONMapUtils.getMap(form, "confirmation_reference"), 16);
    result.confirmationBlockTextStyle.bg_color = Color.parse(JSONMapUtils.getMap(form, "confirmation_bg_color"), "#FFFFFF");

    // The submit text passes 18, and its background, like every group background, passes white as
    // the fallback.
    result.submit =
        new PageNormalTextStyle(JSONMapUtils.getMap(form, "submit"), 18);
    result.submit_bg_color = Color.parse(JSONMapUtils.getMap(form, "submit_bg_color"), "#FFFFFF");

    return result;
  }
}

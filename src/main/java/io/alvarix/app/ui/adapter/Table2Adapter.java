/*
 * Binds a flat list of table cells into a RecyclerView, sizes each cell from the available width,
 * and styles it from row, column or table-wide rules. onBindViewHolder decides which rule set
 * wins. With priority null or "row", matching row rules are tried first and column rules only if
 * none matched; "column" reverses that order; the table style is the fallback when nothing
 * matched. Each matching rule becomes a DataSetConfig through getRowConfig or getColConfig and
 * goes to setConfig, which renders the cell as plain text, a formatted amount, a color swatch, or
 * a tappable phone, email or web link. Cell text must be set before setConfig runs, because
 * setConfig reads it back from the TextView.
 */
package io.alvarix.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.R;
import io.alvarix.app.contact.ContactUtil;
import io.alvarix.app.misc.util.ColorUtils;
import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.ui.ConfigAlignment;
import io.alvarix.app.model.ui.ConfigStyle;
import io.alvarix.app.model.ui.ConfigType;
import io.alvarix.app.model.ui.DataSetParser;
import io.alvarix.app.ui.component.PageNormalTextStyle;
import io.alvarix.app.ui.component.PageSectionStyleTable2;
import io.alvarix.app.ui.component.PageSectionTagTableStyle;
import io.alvarix.app.ui.component.PageTextStyle;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.IntentUtils;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Table2Adapter extends RecyclerView.Adapter
{

	private Context context;
	private DBProjectModel project;
	private LayoutInflater inflater;
	/**
	 * Holds one entry per cell, in adapter position order, so getItemCount is the cell count and
	 * not the row count.
	 */
	private ArrayList<TableCellData> list;
	private PageSectionStyleTable2 style;
	private int availableWidth;
	private int rowSize, colSize;
	/**
	 * Scale applied to each cell's width share. It stays at 1 unless the constructor finds
	 * configured column widths that sum to less than 100.
	 */
	private float widthFactor;

	/**
	 * The width arguments must be known before any binding, because widthFactor is fixed here and
	 * every cell's pixel width is derived from it in onBindViewHolder.
	 */
	public Table2Adapter(Context context, DBProjectModel project, ArrayList<TableCellData> list, int availableWidth, PageSectionStyleTable2 style, int rowSize, int colSize)
	{
		this.project = project;
		this.context = context;
		this.list = list;
		this.availableWidth = availableWidth;
		this.style = style;
		this.inflater = LayoutInflater.from(context);
		this.rowSize = rowSize;
		this.colSize = colSize;
		this.widthFactor = 1f;

		// Sums the width percentages of the column configs and stretches them to fill 100. With no
		// style or zero columns, widthFactor keeps its default of 1.
		if (style != null && colSize != 0)
		{
			float totalWidth = 0;
			for (int i = 0; i < colSize; i++)
			{
				DataSetParser.DataSetConfig config = DataSetParser.DataSetConfig.getPriorityDataSetConfig(null, getColConfig(style.styleTable2.columnStyle1));
				if (config != null)
				{
					totalWidth = totalWidth + config.widthInPercentage;
				}
			}
			// Worked example: a total of 80 gives 100 / 80 = 1.25. A total of 120 gives about
			// 0.83, which the next line lifts back to 1, so cells are widened but never narrowed.
			widthFactor = (100f / totalWidth);
			widthFactor = widthFactor > 1f ? widthFactor : 1f;
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		return new TableViewHolder(inflater.inflate(R.layout.layout_table_cell, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		if (viewHolder instanceof TableViewHolder)
		{
			TableViewHolder holder = (TableViewHolder) viewHolder;
			TableCellData data = list.get(position);

			// every cell takes the same share of the available width, scaled by widthFactor
			float widthPercentage = (widthFactor * 40);

			// With availableWidth 1000 and widthFactor 1.25, widthPercentage is 50 and the cell is
			// Math.round(1000 * 50 / 100) = 500 px wide.
			int widthInPixel = Math.round((availableWidth * widthPercentage) / 100);
			holder.itemView.getLayoutParams().width = widthInPixel;

			String value = data.text;
			// configuration
			holder.tvText.setText(value);
			if (value != null)
			{
				setTextStyle(holder.tvText, style.styleTable2.textStyle);
			}
			// Holders are recycled, so the image visibility and click listener left from a cell
			// shown earlier are cleared before any rule is applied.
			holder.ivColor.setVisibility(View.GONE);
			holder.tvText.setOnClickListener(null);
			holder.tvText.setClickable(false);
			// Any style_priority other than null, "row" or "column" matches neither branch, so the
			// cell keeps only its text and text style and gets no config.
			if (style.styleTable2.table2.style_priority == null || style.styleTable2.table2.style_priority.equals("row"))
			{
				boolean isRowConfigApplied = false;
				// Every matching row rule calls setConfig, so when several rules match, the later
				// one repaints over the earlier one.
				for (PageSectionTagTableStyle.RowStyle rowStyle : data.rowStyleArrayList)
				{

					// get Alternate rule for that row.
					List<String> alternateRowList = getStringArrayFromLines(rowStyle.lines);

					DataSetParser.DataSetConfig config = getRowConfig(rowStyle);  // get config for the row.


					// rowIndex is zero-based, so "even" picks rowIndex 1, 3, 5…, which are rows 2,
					// 4, 6 when counted from one, and "odd" picks rowIndex 0, 2, 4….
					if (alternateRowList.contains("even"))
					{
						if (data.rowIndex % 2 != 0)
						{
							setConfig(config, holder);
							isRowConfigApplied = true;
						}
					}
					if (alternateRowList.contains("odd"))
					{
						if (data.rowIndex % 2 == 0)
						{
							setConfig(config, holder);
							isRowConfigApplied = true;
						}
					}
					// Explicit row numbers in the rule are counted from one. A rule listing "3"
					// matches the cell whose rowIndex is 2.
					int rowNo = data.rowIndex + 1;
					if (alternateRowList.contains(String.valueOf(rowNo)))
					{
						if (rowNo == Integer.parseInt(alternateRowList.get(alternateRowList.indexOf(String.valueOf(rowNo)))))
						{
							setConfig(config, holder);
							isRowConfigApplied = true;
						}
					}
				}

				// Column rules are consulted only when no row rule matched this cell. Otherwise
				// the row styling stands.
				if (!isRowConfigApplied)
				{
					for (PageSectionTagTableStyle.ColumnStyle colStyle : data.columnStyleArrayList)
					{
						// get Alternate rule for that Column.
						List<String> alternateColList = getStringArrayFromLines(colStyle.lines);
						DataSetParser.DataSetConfig config = getColConfig(colStyle); // get config for the Column.

						if (alternateColList.contains("even"))
						{
							if (data.colIndex % 2 != 0)
							{
								setConfig(config, holder);
								isRowConfigApplied = true;
							}
						}
						if (alternateColList.contains("odd"))
						{
							if (data.colIndex % 2 == 0)
							{
								setConfig(config, holder);
								isRowConfigApplied = true;
							}
						}
						int colNo = data.colIndex + 1;
						if (alternateColList.contains(String.valueOf(colNo)))
						{
							if (colNo == Integer.parseInt(alternateColList.get(alternateColList.indexOf(String.valueOf(colNo)))))
							{
								setConfig(config, holder);
								isRowConfigApplied = true;
							}
						}
					}

					// Falls back to the table-wide style only when neither a row rule nor a column
					// rule matched.
					if (!isRowConfigApplied)
					{
						setTableConfiguration(holder);
					}
				}
			}

			else if (style.styleTable2.table2.style_priority.equals("column"))
			{
				boolean isColConfigApplied = false;
				// Mirror of the row-priority branch: column rules are checked first, with the same
				// even, odd and one-based number tests on colIndex.
				for (PageSectionTagTableStyle.ColumnStyle colStyle : data.columnStyleArrayList)
				{
					// get Alternate rule for that Column.
					List<String> alternateColList = getStringArrayFromLines(colStyle.lines);
					DataSetParser.DataSetConfig config = getColConfig(colStyle); // get config for the Column.

					if (alternateColList.contains("even"))
					{
						if (data.colIndex % 2 != 0)
						{
							setConfig(config, holder);
							isColConfigApplied = true;
						}
					}
					if (alternateColList.contains("odd"))
					{
						if (data.colIndex % 2 == 0)
						{
							setConfig(config, holder);
							isColConfigApplied = true;
						}
					}
					int colNo = data.colIndex + 1;
					if (alternateColList.contains(String.valueOf(colNo)))
					{
						if (colNo == Integer.parseInt(alternateColList.get(alternateColList.indexOf(String.valueOf(colNo)))))
						{
							setConfig(config, holder);
							isColConfigApplied = true;
						}
					}
				}

				// Row rules are consulted only when no column rule matched this cell.
				if (!isColConfigApplied)
				{
					for (PageSectionTagTableStyle.RowStyle rowStyle : data.rowStyleArrayList)
					{

						// get Alternate rule for that row.
						List<String> alternateRowList = getStringArrayFromLines(rowStyle.lines);
						DataSetParser.DataSetConfig config = getRowConfig(rowStyle); // get config for the row.

						if (alternateRowList.contains("even"))
						{
							if (data.rowIndex % 2 != 0)
							{
								setConfig(config, holder);
								isColConfigApplied = true;
							}
						}
						if (alternateRowList.contains("odd"))
						{
							if (data.rowIndex % 2 == 0)
							{
								setConfig(config, holder);
								isColConfigApplied = true;
							}
						}
						int rowNo = data.rowIndex + 1;
						if (alternateRowList.contains(String.valueOf(rowNo)))
						{
							if (rowNo == Integer.parseInt(alternateRowList.get(alternateRowList.indexOf(String.valueOf(rowNo)))))
							{
								setConfig(config, holder);
								isColConfigApplied = true;
							}
						}
					}

					if (!isColConfigApplied)
					{
						setTableConfiguration(holder);
					}
				}
			}
		}
	}

	/**
	 * Only size and font family come from the table's text style. Bold or italic is added later by
	 * setTypeface from each config.
	 */
	private void setTextStyle(TextView tvText, PageNormalTextStyle textStyle)
	{
		if (textStyle == null) return;
		tvText.setTextSize(textStyle.size);
		tvText.setTypeface(FontCache.getTypefaceByName(context, textStyle.font, PageTextStyle.REGULAR));
	}

	/**
	 * Builds a config from the table-wide style fields. Because no type is passed here, the type
	 * comes from that constructor's default.
	 */
	private void setTableConfiguration(TableViewHolder holder)
	{
		PageSectionTagTableStyle.TableStyle table = style.styleTable2.tableStyle;
		String dataStyle = table.style;
		String dataAlign = table.align;
		String backgroundColor = table.bg_color;
		String color = table.color;
		int bg_color_alpha = table.bg_color_alpha;
		DataSetParser.DataSetConfig config = new DataSetParser.DataSetConfig(ConfigStyle.getConfigStyle(dataStyle), ConfigAlignment.getConfigAlignment(dataAlign), color, backgroundColor, bg_color_alpha, 40f);
		setConfig(config, holder);

	}

	private void setEmptyTableConfig(DataSetParser.DataSetConfig config, TableViewHolder holder)
	{
		if (config == null) return;
		holder.ivColor.setBackgroundColor(ViewUtils.getColorInt(config.background, ContextCompat.getColor(context, R.color.vp_white)));
		holder.ivColor.setColorFilter(ViewUtils.getColorInt(config.color, ContextCompat.getColor(context, R.color.vp_soft_black)));
		holder.itemView.setBackgroundColor(ViewUtils.getColorInt(config.background, ContextCompat.getColor(context, R.color.vp_white)));
		holder.tvText.setBackgroundColor(ViewUtils.getColorInt(config.background, ContextCompat.getColor(context, R.color.vp_white)));


	}


	private DataSetParser.DataSetConfig getEmptyColConfig(PageSectionTagTableStyle.ColumnStyle columnStyle)
	{
		if (style != null && style.styleTable2 != null)
		{
			ConfigAlignment align = ConfigAlignment.getConfigAlignment(columnStyle.halign);
			ConfigStyle dataStyle = ConfigStyle.getConfigStyle(columnStyle.style);
			DataSetParser.DataSetConfig config = new DataSetParser.DataSetConfig(dataStyle, align, "#0000ffff", "#0000ffff", 0, 40f);
			return config;
		}
		return null;
	}

	private DataSetParser.DataSetConfig getEmptyRowConfig(PageSectionTagTableStyle.RowStyle rowStyle)
	{
		if (style != null && style.styleTable2 != null)
		{
			ConfigAlignment align = ConfigAlignment.getConfigAlignment(rowStyle.halign);
			ConfigStyle dataStyle = ConfigStyle.getConfigStyle(rowStyle.style);
			DataSetParser.DataSetConfig config = new DataSetParser.DataSetConfig(dataStyle, align, "#0000ffff", "#0000ffff", 0, 40f);
			return config;
		}
		return null;
	}

	/**
	 * Copies a row rule's colors, alpha, mode, style and horizontal alignment into a config. It
	 * returns null when the adapter has no style or styleTable2.
	 */
	private DataSetParser.DataSetConfig getRowConfig(PageSectionTagTableStyle.RowStyle rowStyle)
	{
		if (style != null && style.styleTable2 != null)
		{
			String color = rowStyle.color;
			String background = rowStyle.bg_color;
			int backgroundAlpha = rowStyle.bg_color_alpha;
			ConfigType type = ConfigType.getConfigType(rowStyle.mode);
			ConfigStyle dataStyle = ConfigStyle.getConfigStyle(rowStyle.style);
			ConfigAlignment align = ConfigAlignment.getConfigAlignment(rowStyle.halign);

			DataSetParser.DataSetConfig config = new DataSetParser.DataSetConfig(type, dataStyle, align, color, background, backgroundAlpha, 40f);
			return config;
		}
		return null;
	}

	/**
	 * Same mapping as getRowConfig, but for a column rule. The constructor also uses it to read
	 * each column's width percentage.
	 */
	private DataSetParser.DataSetConfig getColConfig(PageSectionTagTableStyle.ColumnStyle columnStyle)
	{
		if (style != null && style.styleTable2 != null)
		{
			String color = columnStyle.color;
			String background = columnStyle.bg_color;
			int backgroundAlpha = columnStyle.bg_color_alpha;
			ConfigType type = ConfigType.getConfigType(columnStyle.mode);
			ConfigStyle dataStyle = ConfigStyle.getConfigStyle(columnStyle.style);
			ConfigAlignment align = ConfigAlignment.getConfigAlignment(columnStyle.halign);

			DataSetParser.DataSetConfig config = new DataSetParser.DataSetConfig(type, dataStyle, align, color, background, backgroundAlpha, 40f);
			return config;
		}
		return null;
	}

	private void setConfig(final DataSetParser.DataSetConfig config, TableViewHolder holder)
	{
		// Read once and captured by the click listeners below. For NUMBER and CURRENCY this is the
		// text before reformatting.
		final String cellText = holder.tvText.getText().toString();

		//defaults
		holder.tvText.setVisibility(View.VISIBLE);
		holder.ivColor.setVisibility(View.GONE);

		ConfigType type = config.type;
		// AUTO is resolved from the text itself and can only become TEXT, EMAIL, WEB or PHONE,
		// never NUMBER, CURRENCY or COLOR.
		if (type == ConfigType.AUTO)
		{
			type = getAutoConfigType(cellText);
		}

		if (type == ConfigType.TEXT)
		{
			holder.tvText.setVisibility(View.VISIBLE);
			holder.ivColor.setVisibility(View.GONE);
			setTypeface(holder.tvText, config.style);
			setTextColor(holder.tvText, config.color);
			setBackgroundColor(holder.tvText, config.background, config.backgroundAlpha);
			setAlignment(holder.tvText, holder.tableItem, config.align);
		}

		else if (type == ConfigType.NUMBER)
		{
			try
			{
				// Spaces and commas are stripped before parsing, so "1, 250" parses as 1250. Any
				// text that still fails to parse falls to the catch and is shown unchanged.
				long value = Long.parseLong(cellText.replaceAll("[\\s,]", ""));
				holder.tvText.setText(StringUtils.getAmount(project.getCurrency(), value, false));
				setTypeface(holder.tvText, config.style);
				setTextColor(holder.tvText, config.color);
				setBackgroundColor(holder.tvText, config.background, config.backgroundAlpha);
				setAlignment(holder.tvText, holder.tableItem, config.align);

			} catch (Exception e)
			{
				holder.tvText.setText(cellText);
				setTypeface(holder.tvText, config.style);
				setTextColor(holder.tvText, config.color);
				setBackgroundColor(holder.tvText, config.background, config.backgroundAlpha);
				setAlignment(holder.tvText, holder.tableItem, config.align);
			}
		}
		else if (type == ConfigType.CURRENCY)
		{
			try
			{
				holder.tvText.setVisibility(View.VISIBLE);
				holder.ivColor.setVisibility(View.GONE);
				// The parsed value is multiplied by 100 before formatting: "1,250" becomes 1250
				// and then 125000, which is what getAmount receives.
				long value = Long.parseLong(cellText.replaceAll("[\\s,]", ""));
				value = value * 100L;
				holder.tvText.setText(StringUtils.getAmount(project.getCurrency(), value));
				setTypeface(holder.tvText, config.style);
				setTextColor(holder.tvText, config.color);
				setBackgroundColor(holder.tvText, config.background, config.backgroundAlpha);
				setAlignment(holder.tvText, holder.tableItem, config.align);
			} catch (Exception e)
			{
				holder.tvText.setVisibility(View.VISIBLE);
				holder.ivColor.setVisibility(View.GONE);
				holder.tvText.setText(cellText);
				setTypeface(holder.tvText, config.style);
				setTextColor(holder.tvText, config.color);
				setBackgroundColor(holder.tvText, config.background, config.backgroundAlpha);
				setAlignment(holder.tvText, holder.tableItem, config.align);
			}
		}

		else if (type == ConfigType.PHONE)
		{
			// Only numbers that ContactUtil accepts become tappable. Any other text is shown with
			// the plain text styling in the else branch.
			if (ContactUtil.isValidNumber(cellText))
			{
				holder.tvText.setVisibility(View.VISIBLE);
				holder.ivColor.setVisibility(View.GONE);
				holder.tvText.setBackground(null);
				setTypeface(holder.tvText, config.style);
				setTextColor(holder.tvText, config.color);
				// Here the background goes on the whole cell frame, after the TextView's own
				// background is cleared, instead of on the text as in the plain branches.
				setBackgroundColor(holder.tableItem, config.background, config.backgroundAlpha);
				setAlignment(holder.tvText, holder.tableItem, config.align);
				holder.tvText.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// cellText is captured when the listener is created, so a tap dials the text as
						// it was at bind time.
						IntentUtils.launchCallIntent(context, cellText);
					}
				});

			}
			else
			{
				holder.ivColor.setVisibility(View.GONE);
				holder.tvText.setVisibility(View.VISIBLE);
				holder.tvText.setText(cellText);
				setTypeface(holder.tvText, config.style);
				setTextColor(holder.tvText, config.color);
				setBackgroundColor(holder.tvText, config.background, config.backgroundAlpha);
				setAlignment(holder.tvText, holder.tableItem, config.align);
			}

		}
		else if (type == ConfigType.COLOR)
		{
			try
			{
				holder.tvText.setVisibility(View.GONE);
				holder.ivColor.setVisibility(View.VISIBLE);
				// Whitespace is removed first, so "# FF0000" parses as "#FF0000". A string
				// Color.parseColor rejects throws, and the catch shows the raw text instead of a
				// swatch.
				int color = Color.parseColor(cellText.replaceAll("\\s", ""));
				setColor(holder.ivColor, color);
				setBackgroundColor(holder.tableItem, config.background, config.backgroundAlpha);
				setAlignment(holder.ivColor, holder.tableItem, config.align);
			} catch (Exception e)
			{
				holder.tvText.setVisibility(View.VISIBLE);
				holder.ivColor.setVisibility(View.GONE);
				holder.tvText.setText(cellText);
				setTypeface(holder.tvText, config.style);
				setTextColor(holder.tvText, config.color);
				setBackgroundColor(holder.tvText, config.background, config.backgroundAlpha);
				setAlignment(holder.tvText, holder.tableItem, config.align);
			}
		}

		else if (type == ConfigType.EMAIL)
		{
			// The cell's background color goes on the frame and the TextView is made transparent,
			// so the whole cell shows the configured color with alpha.
			if (ContactUtil.isEmailValid(cellText))
			{
				holder.tvText.setVisibility(View.VISIBLE);
				holder.ivColor.setVisibility(View.GONE);
				holder.tvText.setBackgroundColor(Color.TRANSPARENT);
				setTypeface(holder.tvText, config.style);
				setTextColor(holder.tvText, config.color);
				setAlignment(holder.tvText, holder.tableItem, config.align);
				holder.tableItem.setBackgroundColor(ColorUtils.getColor(context, config.background, config.backgroundAlpha, R.color.vp_white));
				holder.tvText.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						IntentUtils.launchMailIntent(context, cellText, "header");
					}
				});
			}
			else
			{
				holder.ivColor.setVisibility(View.GONE);
				holder.tvText.setVisibility(View.VISIBLE);
				holder.tvText.setText(cellText);
				setTypeface(holder.tvText, config.style);
				setTextColor(holder.tvText, config.color);
				setBackgroundColor(holder.tvText, config.background, config.backgroundAlpha);
				setAlignment(holder.tvText, holder.tableItem, config.align);
			}
		}

		else if (type == ConfigType.WEB)
		{
			// Uses Android's URLUtil check. Text that fails it is shown as plain styled text with
			// no click handler.
			if (URLUtil.isValidUrl(cellText))
			{
				holder.tvText.setVisibility(View.VISIBLE);
				holder.ivColor.setVisibility(View.GONE);
				holder.tvText.setBackgroundColor(Color.TRANSPARENT);
				setTypeface(holder.tvText, config.style);
				setTextColor(holder.tvText, config.color);
				setAlignment(holder.tvText, holder.tableItem, config.align);
				holder.tableItem.setBackgroundColor(ColorUtils.getColor(context, config.background, config.backgroundAlpha, R.color.vp_white));
				holder.tvText.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						IntentUtils.launchUrlIntent(context, cellText);
					}
				});
			}
			else
			{
				holder.ivColor.setVisibility(View.GONE);
				holder.tvText.setVisibility(View.VISIBLE);
				holder.tvText.setText(cellText);
				setTypeface(holder.tvText, config.style);
				setTextColor(holder.tvText, config.color);
				setBackgroundColor(holder.tvText, config.background, config.backgroundAlpha);
				setAlignment(holder.tvText, holder.tableItem, config.align);
			}

		}

		else
		{
			// Covers TEXT-like handling for any type not matched above. Visibility stays at the
			// defaults set at the top of this method.
			setTextColor(holder.tvText, config.color);
			setBackgroundColor(holder.tvText, config.background, config.backgroundAlpha);
			setTypeface(holder.tvText, config.style);
			setAlignment(holder.tvText, holder.tableItem, config.align);
		}

	}

	/**
	 * Returns the type of Config by checking the given value
	 *
	 * @param value the value to check for the ConfigType
	 * @return the configType of the given value
	 */
	private ConfigType getAutoConfigType(String value)
	{
		// The checks run in a fixed order: email, then URL, then phone number. The first test that
		// passes decides the type, and text passing none stays TEXT.
		ConfigType res = ConfigType.TEXT;

		if (ContactUtil.isEmailValid(value))
		{
			res = ConfigType.EMAIL;
		}
		else if (URLUtil.isValidUrl(value))
		{
			res = ConfigType.WEB;
		}
		else if (ContactUtil.isValidNumber(value))
		{
			res = ConfigType.PHONE;
		}

		return res;
	}

	private boolean isNumber(String value)
	{
		try
		{
			long temp = Long.parseLong(value);
			return true;
		} catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * Sets the image's gravity inside its FrameLayout parent. An alignment with no case here
	 * leaves the existing gravity in place.
	 */
	private void setAlignment(ImageView iv, FrameLayout layout, ConfigAlignment align)
	{
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv.getLayoutParams();
		switch (align)
		{
			case LEFT:
				layoutParams.gravity = Gravity.LEFT;
				break;
			case RIGHT:
				layoutParams.gravity = Gravity.RIGHT;
				break;
			case CENTER:
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				break;
		}
	}

	/**
	 * Colors the whole cell frame from a hex string, falling back to the white resource when the
	 * string cannot be used.
	 */
	private void setBackgroundColor(FrameLayout layout, String hex, int alpha)
	{
		layout.setBackgroundColor(ColorUtils.getColor(context, hex, R.color.vp_white));
	}

	/**
	 * Clears any bitmap so the swatch shows only the parsed color as a solid background.
	 */
	private void setColor(ImageView iv, int color)
	{
		iv.setImageBitmap(null);
		iv.setBackgroundColor(color);
	}

	/**
	 * NONE is treated as LEFT, so every listed alignment ends up with an explicit gravity.
	 */
	private void setAlignment(TextView tv, FrameLayout layout, ConfigAlignment align)
	{
		switch (align)
		{
			case LEFT:
				tv.setGravity(Gravity.LEFT);
				break;
			case RIGHT:
				tv.setGravity(Gravity.RIGHT);
				break;
			case CENTER:
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				break;
			case NONE:

				tv.setGravity(Gravity.LEFT);
				break;
		}
	}

	/**
	 * Passes the alpha through to ColorUtils, with white as the fallback color.
	 */
	private void setBackgroundColor(TextView tv, String hex, int alpha)
	{
		tv.setBackgroundColor(ColorUtils.getColor(context, hex, alpha, R.color.vp_white));
	}

	private void setTextColor(TextView tv, String hex)
	{
		// A null or empty hex gives plain black. A non-empty but unusable hex gives the soft black
		// resource through ColorUtils.
		if (hex != null && !TextUtils.isEmpty(hex))
		{
			int textColor = ColorUtils.getColor(context, hex, R.color.vp_soft_black);
			tv.setTextColor(textColor);
		}
		else tv.setTextColor(Color.BLACK);
	}

	/**
	 * Keeps the current font family, which setTextStyle set, and changes only the weight or slant.
	 * A style with no case here leaves the typeface unchanged.
	 */
	private void setTypeface(TextView tv, ConfigStyle style)
	{
		Typeface typeface = tv.getTypeface();
		switch (style)
		{
			case NORMAL:
				tv.setTypeface(typeface, Typeface.NORMAL);
				break;

			case BOLD:
				tv.setTypeface(typeface, Typeface.BOLD);
				break;

			case ITALIC:
				tv.setTypeface(typeface, Typeface.ITALIC);
				break;

			case BOLD_ITALIC:
				tv.setTypeface(typeface, Typeface.BOLD_ITALIC);
				break;
		}
	}

	/**
	 * Turns a rule string into bare values by splitting on commas and keeping only the text after
	 * each '='. For example "{a=even, b=3}" splits into "{a=even" and " b=3}"; braces are removed
	 * from the first and last parts, giving ["even", "3"]. A single part is both first and last,
	 * so "{x=odd}" gives ["odd"]. A part with no '=' is kept whole after trimming. Null or empty
	 * input gives an empty list, which matches no rule.
	 */
	private List<String> getStringArrayFromLines(String lines)
	{
		if (lines == null || lines.isEmpty())
			return new ArrayList<>();

		String[] split_list = lines.split(",");
		String[] trimmed_Split_list = new String[split_list.length];

		for (int i = 0; i < split_list.length; i++)
		{
			String item = split_list[i];
			if (i != 0 && i != split_list.length - 1)
			{
				trimmed_Split_list[i] = item.substring(item.indexOf('=') + 1).trim();
			}
			else
			{
				item = item.replace("{", "");
				item = item.replace("}", " ");
				trimmed_Split_list[i] = item.substring(item.indexOf('=') + 1).trim();
			}
		}
		return Arrays.asList(trimmed_Split_list);
	}

	@Override
	public int getItemCount()
	{
		return list.size();
	}

	/**
	 * Caches the three views of layout_table_cell: the text, the color swatch that COLOR cells
	 * show in place of the text, and the frame that some types color as the cell background.
	 */
	private class TableViewHolder extends RecyclerView.ViewHolder
	{
		private TextView tvText;
		private ImageView ivColor;
		private FrameLayout tableItem;

		public TableViewHolder(View itemView)
		{
			super(itemView);
			ivColor = (ImageView) itemView.findViewById(R.id.iv_color);
			tvText = (TextView) itemView.findViewById(R.id.text);
			tableItem = (FrameLayout) itemView.findViewById(R.id.table_item);
		}
	}

	/**
	 * One cell of the table. rowIndex and colIndex are zero-based, and each cell carries the row
	 * and column rules that onBindViewHolder tests against those indices.
	 */
	public static class TableCellData
	{
		public String text;
		public int rowIndex, colIndex;
		public ArrayList<PageSectionTagTableStyle.RowStyle> rowStyleArrayList;
		public ArrayList<PageSectionTagTableStyle.ColumnStyle> columnStyleArrayList;

		public TableCellData(int rowIndex, int colIndex, String text, ArrayList<PageSectionTagTableStyle.RowStyle> rowStyleArrayList, ArrayList<PageSectionTagTableStyle.ColumnStyle> columnStyleArrayList)
		{
			this.rowIndex = rowIndex;
			this.colIndex = colIndex;
			this.text = text;
			this.rowStyleArrayList = rowStyleArrayList;
			this.columnStyleArrayList = columnStyleArrayList;
		}
	}


}

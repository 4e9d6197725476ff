/*
 * Turns a JSON object of named tables into DataSet lists, and works out per-cell styling from
 * short config strings. Each key is one table. Its first inner array holds the column configs
 * after a leading cell, and each later array starts with a row config followed by the cell values.
 * DataSetConfig reads strings such as "type:number|align:right|width:30%".
 * getPriorityDataSetConfig merges a cell's column and row configs over fixed defaults. print pairs
 * each row with its row config by index, so it relies on parse having built both lists together.
 */
package io.alvarix.app.model.ui;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSetParser {

	/**
	 * Parses a JSON data set string into data sets.
	 */
	public static ArrayList<DataSet> parse(String jsonDataSets) {
		ArrayList<DataSet> dataSets = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(jsonDataSets);
			// An object with no keys gives an empty list; the method never returns null.
			if (jsonObject.length() < 1) return dataSets;
			for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
				String key = iterator.next();
				if (TextUtils.isEmpty(key)) continue;
				// getJSONArray throws when the key's value is not an array, which jumps to the
				// outer catch, so keys after it are not read.
				JSONArray jsonArray = jsonObject.getJSONArray(key);
				if (jsonArray == null || jsonArray.length() <= 0) continue;

				int jsonArraySize = jsonArray.length();
				ArrayList<ArrayList<String>> rows = new ArrayList<>(jsonArraySize - 1);
				ArrayList<DataSetConfig> rowConfigs = new ArrayList<>();
				ArrayList<DataSetConfig> colConfigs = new ArrayList<>();
				// Example: [["","type:number"],["align:left","Weight","5"]] gives one column
				// config from "type:number", one row config from "align:left", and the row
				// ["Weight","5"].
				for (int i = 0; i < jsonArraySize; i++) {
					JSONArray jsonArrayRow;
					try {
						jsonArrayRow = jsonArray.getJSONArray(i);
					} catch (JSONException e) {
						// rows that are not arrays are skipped
						continue;
					}
					if (jsonArrayRow == null) continue;
					if (jsonArrayRow.length() <= 0) continue;
					int jsonArraySizeRow = jsonArrayRow.length();
					if (jsonArraySizeRow <= 0) continue;

					// The header is always index 0. If that entry is skipped, no column configs
					// are read, and every later array is still a data row.
					if (i == 0) {
						for (int j = 0; j < jsonArraySizeRow; j++) {
							final String config = jsonArrayRow.optString(j, "");
							// Cell 0 of the header is the corner above the row configs and is
							// ignored, so colConfigs index k belongs to data column k.
							if (j > 0) {
								colConfigs.add(new DataSetConfig(config));
							}
						}
					} else {
						ArrayList<String> row = new ArrayList<>();
						for (int j = 0; j < jsonArraySizeRow; j++) {
							final String value = jsonArrayRow.optString(j, "");
							// The first cell of each data row is its config, so rowConfigs and
							// rows grow together and share indexes.
							if (j == 0) {
								rowConfigs.add(new DataSetConfig(value));
							} else {
								row.add(value);
							}
						}
						rows.add(row);
					}
				}

				if (!rows.isEmpty()) {
					DataSet dataSet = new DataSet(key, rows, rowConfigs, colConfigs);
					// maxColumnCount counts data cells, not the config cell. A one-column table is
					// kept only when its first row's first cell is non-empty, so a table of blank
					// one-cell rows or empty rows is dropped.
					if (dataSet.maxColumnCount == 1) {
						ArrayList<String> row = rows.get(0);
						if (row != null && !row.isEmpty()) {
							String subHeading = row.get(0);
							if (!TextUtils.isEmpty(subHeading)) {
								dataSets.add(dataSet);
							}
						}
					} else {
						dataSets.add(dataSet);
					}
				}
			}

		} catch (JSONException e) {
			// parsing stops and the data sets read so far are returned
		}
		return dataSets;
	}

	/**
	 * Only checks that the object has at least one key. An object whose arrays are all empty still
	 * returns false here, although parse would return no data sets for it.
	 */
	public static boolean isEmptyDataSet(String jsonDataSets) {
		if (TextUtils.isEmpty(jsonDataSets)) return true;
		try {
			final JSONObject jsonObject = new JSONObject(jsonDataSets);
			if (jsonObject.length() > 0) return false;
		} catch (JSONException e) {
			// invalid JSON counts as empty
		}
		return true;
	}

	/**
	 * Debug output to standard out; a null or empty list prints nothing.
	 */
	public static void printDataSets(ArrayList<DataSet> dataSets) {
		if (dataSets == null || dataSets.isEmpty()) return;
		for (DataSet dataSet : dataSets) {
			dataSet.print();
		}
	}

	/**
	 * Holds a parsed data set.
	 */
	public static class DataSet {
		public String header;
		public ArrayList<ArrayList<String>> rows;
		public ArrayList<DataSetConfig> rowConfigs;
		public ArrayList<DataSetConfig> colConfigs;
		/**
		 * Starts at 1, so a table whose rows are all empty still reports one column.
		 */
		public int maxColumnCount = 1;

		public DataSet(String header, ArrayList<ArrayList<String>> rows, ArrayList<DataSetConfig> rowConfigs, ArrayList<DataSetConfig> colConfigs) {
			this.header = header;
			this.rows = rows;
			this.rowConfigs = rowConfigs;
			this.colConfigs = colConfigs;

			// The widest row wins: rows of 2, 3 and 1 cells give 3.
			for (ArrayList<String> row : rows) {
				int rowSize = row.size();
				if (maxColumnCount < rowSize) {
					maxColumnCount = rowSize;
				}
			}
		}

		private void print() {
			System.out.println("\t\t\t\t" + header);
			System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			System.out.print("\t\t");
			for (DataSetConfig colConfig : colConfigs) {
				System.out.print(colConfig.toString());
			}
			System.out.println();
			// Walks rowConfigs by index and reads rows at the same index, relying on parse having
			// added both together.
			int size = rowConfigs.size();
			for (int i = 0; i < size; i++) {
				DataSetConfig rowConfig = rowConfigs.get(i);
				System.out.print(rowConfig.toString());
				ArrayList<String> row = rows.get(i);
				for (String rowData : row) {
					System.out.print(rowData + "\t\t");
				}
				System.out.println();
			}
			System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		}
	}

	/**
	 * Holds configuration for application of styling, to be applied on dataset fields.
	 */
	public static class DataSetConfig {
		private static final String DEFAULT_TEXT_COLOR = "#252525";
		private static final String DEFAULT_BG_COLOR = "#FFFFFF";
		/**
		 * Used when a width value cannot be parsed, and as the starting width in
		 * getPriorityDataSetConfig.
		 */
		private static final float DEFAULT_WIDTH_PERCENTAGE = 40;
		/**
		 * Parsed widths are clamped to the range 10 to 100.
		 */
		private static final float MIN_WIDTH_PERCENTAGE = 10;
		private static final float MAX_WIDTH_PERCENTAGE = 100;

		public ConfigType type;
		public ConfigAlignment align;
		public ConfigVertical vertical;
		public float widthInPercentage;

		public String color;
		public String background;
		/**
		 * Only set by the two constructors that take it; parseConfig never reads an alpha, so
		 * string configs leave it at 0.
		 */
		public int backgroundAlpha;

		public ConfigStyle style;

		public DataSetConfig(ConfigType type, ConfigAlignment align, ConfigVertical vertical, float widthInPercentage, String color, String background, ConfigStyle style) {
			this.type = type;
			this.align = align;
			this.vertical = vertical;
			this.widthInPercentage = widthInPercentage;
			this.color = color;
			this.background = background;
			this.style = style;
		}

		public DataSetConfig(ConfigStyle style, ConfigAlignment align, String color, String background, int backgroundAlpha, float widthInPercentage) {
			this.style = style;
			this.align = align;
			this.color = color;
			this.background = background;
			this.backgroundAlpha = backgroundAlpha;
			this.widthInPercentage = widthInPercentage;
		}

		public DataSetConfig(ConfigType type, ConfigStyle style, ConfigAlignment align, String color, String background, int backgroundAlpha, float widthInPercentage) {
			this.type = type;
			this.style = style;
			this.align = align;
			this.color = color;
			this.background = background;
			this.backgroundAlpha = backgroundAlpha;
			this.widthInPercentage = widthInPercentage;
		}

		/**
		 * Fields not named in the string stay null or 0, which fillValues treats as unset. An
		 * empty or null string gives a config that overrides nothing.
		 */
		public DataSetConfig(String config) {
			if (!TextUtils.isEmpty(config)) {
				String[] configs = config.split("\\|");
				parseConfig(configs);
			}
		}

		private void parseConfig(String[] configs) {
			if (configs == null || configs.length <= 0) return;
			for (String config : configs) {
				// Each part must be exactly key:value. A value that itself contains ':' splits
				// into more pieces, and the whole part is skipped.
				final String[] v = config.split("\\:");
				if (v == null || v.length != 2) continue;
				String key = v[0];
				String value = v[1];
				if (TextUtils.isEmpty(key)) continue;
				// Keys are matched case-insensitively with surrounding spaces removed; values are
				// only trimmed.
				key = key.toLowerCase().trim();
				ConfigKey configKey = ConfigKey.getConfigKey(key);
				value = value.trim();
				switch (configKey) {
					case TYPE:
						type = ConfigType.getConfigType(value);
						break;
					case ALIGN:
						align = ConfigAlignment.getConfigAlignment(value);
						break;
					case VERTICAL:
						vertical = ConfigVertical.getConfigVertical(value);
						break;
					case WIDTH:
						try {
							// Worked cases: "30%" parses to 30. "5" has no % and parses to 5, then
							// is clamped up to 10. "%50" has % at index 0, so the whole string is
							// parsed, fails, and falls back to 40.
							int indexOf = value.indexOf("%");
							if (indexOf <= 0) indexOf = value.length();
							widthInPercentage = Float.parseFloat(value.substring(0, indexOf));//in % unit
							if (widthInPercentage < MIN_WIDTH_PERCENTAGE) {
								widthInPercentage = MIN_WIDTH_PERCENTAGE;
							} else if (widthInPercentage > MAX_WIDTH_PERCENTAGE) {
								widthInPercentage = MAX_WIDTH_PERCENTAGE;
							}
						} catch (Exception e) {
							widthInPercentage = DEFAULT_WIDTH_PERCENTAGE;//in % unit
						}
						break;

					case COLOR:
						try {
							// parseColor only validates here. The original string is stored, and a
							// string it cannot parse is replaced by the default.
							Color.parseColor(value);
							color = value;
						} catch (Exception ignored) {
							color = DEFAULT_TEXT_COLOR;//#252525
						}
						break;
					case BACKGROUND:
						try {
							Color.parseColor(value);
							background = value;
						} catch (Exception ignored) {
							background = DEFAULT_BG_COLOR;//#FFFFFF
						}
						break;
					case STYLE:
						style = ConfigStyle.getConfigStyle(value);
						break;
				}
			}
		}

		/**
		 * Returns the priority dataSetConfig.
		 * @param rowConfig contains row's config.
		 * @param colConfig contains column's config.
		 * @return Priority dataSetConfig
		 */
		public static DataSetConfig getPriorityDataSetConfig(DataSetConfig rowConfig, DataSetConfig colConfig) {
			// Defaults are laid down first, then the column config, then the row config. A row
			// value therefore wins over a column value for align, vertical, color, background and
			// style, while type and width come only from the column.
			DataSetConfig config = new DataSetConfig(ConfigType.TEXT, ConfigAlignment.NONE, ConfigVertical.CENTER, DEFAULT_WIDTH_PERCENTAGE, DEFAULT_TEXT_COLOR, DEFAULT_BG_COLOR, ConfigStyle.NORMAL);
			fillValues(config, colConfig, true);
			fillValues(config, rowConfig, false);
			// Alignment is derived from the type only when neither config set it. For example, a
			// column with type:number and no align ends up RIGHT.
			if (config.align == null || config.align == ConfigAlignment.NONE) {
				switch (config.type) {
					case TEXT:
						config.align = ConfigAlignment.LEFT;
						break;
					case NUMBER:
					case PHONE:
					case EMAIL:
					case WEB:
					case COLOR:
					case CURRENCY:
						config.align = ConfigAlignment.RIGHT;
						break;
					case NONE:
						config.align = ConfigAlignment.LEFT;
				}
			}
			return config;
		}

		/**
		 * Fills the result dataSet
		 *
		 * @param result          The dataSet to be filled.
		 * @param fill            The dataSet used to fill data.
		 * @param includeTypeMode When true also fill type and width from fill dataSet's config. When false fill all attributes except type and width from fill dataSet's config.
		 */
		private static void fillValues(DataSetConfig result, DataSetConfig fill, boolean includeTypeMode) {
			// A null result or fill leaves the result unchanged.
			if (result == null || fill == null) return;
			if (includeTypeMode) {
				if (fill.type != null && fill.type != ConfigType.NONE) {
					result.type = fill.type;
				}
			}
			if (fill.align != null && fill.align != ConfigAlignment.NONE) {
				result.align = fill.align;
			}
			if (fill.vertical != null && fill.vertical != ConfigVertical.NONE) {
				result.vertical = fill.vertical;
			}
			if (includeTypeMode) {
				// A width of 0 means unset, and string configs without a width entry leave it at
				// 0.
				if (fill.widthInPercentage > 0) {
					result.widthInPercentage = fill.widthInPercentage;
				}
			}
			if (!TextUtils.isEmpty(fill.color)) {
				result.color = fill.color;
			}
			if (!TextUtils.isEmpty(fill.background)) {
				result.background = fill.background;
			}
			if (fill.style != null && fill.style != ConfigStyle.NONE) {
				result.style = fill.style;
			}
		}

		@Override
		public String toString() {
			// Each set field is appended, and every one but style is followed by "|". Unset or
			// NONE fields are left out, and two tabs end the text so print can lay out columns.
			String dataSetConfig = (type == null || type == ConfigType.NONE) ? "" : type.name + "|";
			dataSetConfig += (align == null || align == ConfigAlignment.NONE) ? "" : align.name + "|";
			dataSetConfig += (vertical == null || vertical == ConfigVertical.NONE) ? "" : vertical.name + "|";
			dataSetConfig += widthInPercentage == 0 ? "" : widthInPercentage + "% |";
			dataSetConfig += (TextUtils.isEmpty(color)) ? "" : color + "|";
			dataSetConfig += (TextUtils.isEmpty(background)) ? "" : background + "|";
			dataSetConfig += (style == null || style == ConfigStyle.NONE) ? "" : style.name;
			dataSetConfig += "\t\t";
			return dataSetConfig;
		}
	}
}

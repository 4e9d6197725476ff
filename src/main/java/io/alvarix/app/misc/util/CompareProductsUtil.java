/*
 * Builds and renders a product comparison table. CompareProductData.fillData turns products, their
 * SKUs and their specifications into a grid. The grid has a header row of an empty corner plus one
 * cell per product, then one price row per SKU title, then one row per specification title, each
 * group in sorted title order, and finally a row of Remove buttons. addCompareProducts inflates
 * one table row per grid row, picks a layout by cell type, sizes cells from the screen width, and
 * wires each Remove button to RemoveCallback. The isUpdateScreen flag set by fillData decides
 * whether rendering happens at all.
 */
package io.alvarix.app.misc.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.alvarix.app.R;
import io.alvarix.app.model.db.DBProductModel;
import io.alvarix.app.model.db.DBProjectModel;
import io.alvarix.app.model.db.DBSkuModel;
import io.alvarix.app.model.db.DBSpecificationModel;
import io.alvarix.app.model.db.component.Currency;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TreeMap;

public class CompareProductsUtil {

	private CompareProductsUtil() {
		// Do Nothing
	}

	/**
	 * Does nothing when the data is null or fillData found nothing to redraw. Otherwise it clears
	 * the layout first, so an empty grid leaves the layout empty.
	 */
	public static void addCompareProducts(final BaseActivity context, LinearLayout compareLayout, CompareProductData compareData, final DBProjectModel projectModel, final RemoveCallback callback) {
		if (compareData == null || !compareData.isUpdateScreen) {
			return;
		}
		compareLayout.removeAllViews();
		if (compareData.rows == null || compareData.rows.isEmpty()) {
			return;
		}

		final LayoutInflater inflater = LayoutInflater.from(context);
		View containerView = inflater.inflate(R.layout.layout_data_set, compareLayout, false);
		// The shared data-set layout's header is hidden; only its scroll view, edge shadows and
		// table are used.
		containerView.findViewById(R.id.layout_header_container).setVisibility(View.GONE);

		HorizontalScrollView horizontalScrollView = containerView.findViewById(R.id.horizontal_scrollview);
		View leftShadowView = containerView.findViewById(R.id.left_shadow);
		View rightShadowView = containerView.findViewById(R.id.right_shadow);

		// The try block below replaces these white values with black, so both edge shadows fade
		// from transparent black to opaque black.
		int transparentColor = Color.argb(0, Color.red(Color.WHITE), Color.green(Color.WHITE), Color.blue(Color.WHITE));
		int opaqueColor = Color.argb(255, Color.red(Color.WHITE), Color.green(Color.WHITE), Color.blue(Color.WHITE));
		try {
			transparentColor = Color.argb(0, Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK));
			opaqueColor = Color.argb(255, Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK));
		} catch (Exception ignore) {
		}
		ViewUtils.setGradient(leftShadowView, GradientDrawable.Orientation.RIGHT_LEFT, transparentColor, opaqueColor);
		ViewUtils.setGradient(rightShadowView, GradientDrawable.Orientation.LEFT_RIGHT, transparentColor, opaqueColor);

		TableLayout tableLayout = containerView.findViewById(R.id.table_layout);
		context.setColorFilterOnDrawable(tableLayout.getDividerDrawable(), 0);

		ArrayList<ArrayList<CompareData>> compareList = compareData.rows;
		int rowCount = compareList.size();
		float maxWidthPercentage = 0;
		for (int i = 0; i < rowCount; i++) {
			ArrayList<CompareData> rowValueList = compareList.get(i);
			TableRow row = (TableRow) inflater.inflate(R.layout.layout_table_row, null, false);
			context.setColorFilterOnDrawable(row.getDividerDrawable(), 0);

			// Widths are percentages of the usable width. Each cell claims 40, and a row totalling
			// under 100 is stretched to fill it. For example, 2 columns total 80, so the weight is
			// 100/80 = 1.25 and each cell gets 50% of totalWidth. With 4 columns the total is 160,
			// the weight stays 1.0, each cell gets 40%, and the row overflows into the scroll
			// view.
			int unitWidth = 100;
			int cellDefaultWidth = 40;
			int cellDefaultPadding = (int) context.getResources().getDimension(R.dimen.data_set_shadow_width) * 2;
			// Usable width is the phone width minus two shadow widths, one for each edge.
			int totalWidth = (int) DeviceUtils.getPhoneWidth(context) - cellDefaultPadding;

			int columnsCount = rowValueList.size();

			float widthPercentage = 0;
			for (int j = 0; j < columnsCount; j++) {
				widthPercentage += cellDefaultWidth;
			}
			// The widest row's total is kept for the scroll bar decision after the loop.
			if (widthPercentage > maxWidthPercentage) {
				maxWidthPercentage = widthPercentage;
			}
			float weightPercentage = unitWidth / widthPercentage;
			if (weightPercentage <= 1.0f) {
				weightPercentage = 1.0f;
			}

			for (int j = 0; j < columnsCount; j++) {
				int itemWidth = Math.round(totalWidth * (weightPercentage * cellDefaultWidth) / unitWidth);

				final CompareData compareItem = rowValueList.get(j);
				// A height of -1 is MATCH_PARENT.
				TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(itemWidth, -1);
				View itemView;
				// The cell type picks the layout: empty corner, bold row title, plain value,
				// product header with title, or Remove button; any other type gets the empty
				// layout.
				if (compareItem instanceof EmptyCompareData) {
					itemView = inflater.inflate(R.layout.layout_compare_table_row_item_empty, null, false);
				} else if (compareItem instanceof KeyCompareData) {
					KeyCompareData keyCompareData = (KeyCompareData) compareItem;
					itemView = inflater.inflate(R.layout.layout_compare_table_row_item_title, null, false);
					TextView titleTextView = itemView.findViewById(R.id.title);
					titleTextView.setText(keyCompareData.key);
					titleTextView.setTypeface(titleTextView.getTypeface(), Typeface.BOLD);
					titleTextView.setTextColor(ContextCompat.getColor(context, R.color.vp_soft_black));
				} else if (compareItem instanceof ValueCompareData) {
					ValueCompareData valueCompareData = (ValueCompareData) compareItem;
					itemView = inflater.inflate(R.layout.layout_compare_table_row_item_title, null, false);
					TextView titleTextView = itemView.findViewById(R.id.title);
					titleTextView.setText(valueCompareData.value);
					titleTextView.setTextColor(ContextCompat.getColor(context, R.color.vp_soft_black));
				} else if (compareItem instanceof ProductCompareData) {
					ProductCompareData productCompareData = (ProductCompareData) compareItem;
					final DBProductModel productModel = productCompareData.product;
					itemView = inflater.inflate(R.layout.layout_compare_table_row_item_product_info, null, false);
					ImageView logoImageView = itemView.findViewById(R.id.logo);
					TextView titleTextView = itemView.findViewById(R.id.title);
					logoImageView.setTag(1);
					titleTextView.setText(productModel.title);
				} else if (compareItem instanceof RemoveCompareData) {
					final RemoveCompareData removeCompareData = (RemoveCompareData) compareItem;
					itemView = inflater.inflate(R.layout.layout_compare_table_row_item_btn, null, false);
					TextView titleTextView = itemView.findViewById(R.id.title);
					titleTextView.setText(LocalizeStringUtils.getString(context, R.string.txt_remove));

					// Clicking Remove passes the product from the header cell this button was
					// built from; removing it and redrawing are left to the callback.
					ViewUtils.setThemeProperty(titleTextView, LocalizeStringUtils.getString(context, R.string.txt_remove), context.getThemeBGColor(), context.getThemeTextColor(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (callback != null) {
								callback.remove(removeCompareData.productCompareData.product);
							}
						}
					});
				} else {
					itemView = inflater.inflate(R.layout.layout_compare_table_row_item_empty, null, false);
				}
				row.addView(itemView, rowLayoutParams);
			}
			tableLayout.addView(row);
		}

		// The scroll bar shows only when some row passes 100%. A row has one column per product
		// plus the title column, so 2 products make 3 × 40 = 120 and turn it on.
		if (maxWidthPercentage <= 100) {
			horizontalScrollView.setScrollbarFadingEnabled(true);
			horizontalScrollView.setHorizontalScrollBarEnabled(false);
		} else {
			horizontalScrollView.setScrollbarFadingEnabled(false);
			horizontalScrollView.setHorizontalScrollBarEnabled(true);
		}
		compareLayout.addView(containerView);
	}

	/**
	 * rows persists between fillData calls, because rows.get(0), the header, is what the
	 * unchanged-products check compares against.
	 */
	public static class CompareProductData {
		public ArrayList<ArrayList<CompareData>> rows = new ArrayList<>();
		private boolean isUpdateScreen;

		public void fillData(Currency defaultCurrency, LinkedList<DBProductModel> products, HashMap<Integer, ArrayList<DBSpecificationModel>> specificationsMap, HashMap<Integer, ArrayList<DBSkuModel>> skusMap, boolean isForceUpdate) {
			// isUpdateScreen is reset to true on every call; only the unchanged case turns it off.
			isUpdateScreen = true;
			// A null or empty product list clears rows, so the next render removes the table.
			if (products == null || products.isEmpty()) {
				rows.clear();
				return;
			}
			// Skips rebuilding when every given product id already appears in the stored header,
			// unless forced. A subset of the shown products also counts as unchanged, and rows
			// keep the previous grid.
			if (isAllProductsSame(products) && !isForceUpdate) {
				isUpdateScreen = false;
				return;
			}
			rows.clear();
			ArrayList<CompareData> headerValueList = new ArrayList<>();
			headerValueList.add(new EmptyCompareData());

			// Keys are titles in TreeMaps, so rows come out sorted by title, and each inner map
			// goes from product id to the text shown for that product.
			TreeMap<String, HashMap<Integer, String>> specificationTreeMap = new TreeMap<>();
			TreeMap<String, HashMap<Integer, String>> priceTreeMap = new TreeMap<>();
			for (DBProductModel productModel : products) {
				if (productModel == null) {
					continue;
				}

				headerValueList.add(new ProductCompareData(productModel));
				ArrayList<DBSkuModel> skuModels = skusMap.get(productModel.id);
				for (DBSkuModel skuModel : skuModels) {
					HashMap<Integer, String> priceHashMap;
					// Entries with the same title merge into one row across products; if one
					// product has two with the same title, the later value replaces the earlier
					// one.
					if (priceTreeMap.containsKey(skuModel.title)) {
						priceHashMap = priceTreeMap.get(skuModel.title);
					} else {
						priceHashMap = new HashMap<>();
					}
					// The SKU price is formatted in defaultCurrency.
					priceHashMap.put(productModel.id, StringUtils.getAmount(defaultCurrency, skuModel.getPrice()));
					priceTreeMap.put(skuModel.title, priceHashMap);
				}

				ArrayList<DBSpecificationModel> specificationModels = specificationsMap.get(productModel.id);
				for (DBSpecificationModel specificationModel : specificationModels) {
					HashMap<Integer, String> specificationHashMap;
					if (specificationTreeMap.containsKey(specificationModel.title)) {
						specificationHashMap = specificationTreeMap.get(specificationModel.title);
					} else {
						specificationHashMap = new HashMap<>();
					}
					specificationHashMap.put(productModel.id, specificationModel.specification);
					specificationTreeMap.put(specificationModel.title, specificationHashMap);
				}
			}
			// Final row order is the header, then price rows, then specification rows, then the
			// Remove row.
			rows.add(headerValueList);
			addRows(headerValueList, priceTreeMap);
			addRows(headerValueList, specificationTreeMap);
			// The last row mirrors the header: an empty corner, then one Remove cell per product
			// column.
			ArrayList<CompareData> lastValueList = new ArrayList<>();
			for (CompareData compareData : headerValueList) {
				if (compareData instanceof EmptyCompareData) {
					lastValueList.add(new EmptyCompareData());
				} else if (compareData instanceof ProductCompareData) {
					ProductCompareData productCompareData = (ProductCompareData) compareData;
					lastValueList.add(new RemoveCompareData(productCompareData));
				}
			}
			rows.add(lastValueList);
		}

		/**
		 * For each non-empty title, builds a row aligned with the header: the title in the corner
		 * column, and in each product column that product's value or an empty string when it has
		 * none.
		 */
		private void addRows(ArrayList<CompareData> headerValueList, TreeMap<String, HashMap<Integer, String>> treeMap) {
			for (String key : treeMap.keySet()) {
				if (TextUtils.isEmpty(key)) {
					continue;
				}
				HashMap<Integer, String> valueHashMap = treeMap.get(key);
				ArrayList<CompareData> compareDataList = new ArrayList<>();
				for (CompareData compareData : headerValueList) {
					if (compareData instanceof EmptyCompareData) {
						compareDataList.add(new KeyCompareData(key));
					} else if (compareData instanceof ProductCompareData) {
						ProductCompareData productCompareData = (ProductCompareData) compareData;
						String value = "";
						if (valueHashMap != null) {
							String result = valueHashMap.get(productCompareData.product.id);

							if (!TextUtils.isEmpty(result)) {
								value = result;
							}
						}
						compareDataList.add(new ValueCompareData(value));
					}
				}
				rows.add(compareDataList);
			}
		}

		/**
		 * True when every product id is already in the stored header; with no stored rows, any
		 * product makes it false.
		 */
		private boolean isAllProductsSame(LinkedList<DBProductModel> products) {
			for (DBProductModel productModel : products) {
				if (!isProductAlreadyExist(productModel.id)) {
					return false;
				}
			}
			return true;
		}

		private boolean isProductAlreadyExist(int productId) {
			if (rows.isEmpty()) {
				return false;
			}
			ArrayList<CompareData> headerValueList = rows.get(0);
			for (CompareData compareData : headerValueList) {
				if (compareData instanceof ProductCompareData) {
					ProductCompareData productCompareData = (ProductCompareData) compareData;
					if (productCompareData.product.id == productId) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Debug dump to standard output, tab-separated; empty and Remove cells have no toString
		 * override, so they print the default object text.
		 */
		public void print() {
			int rowCount = rows.size();
			for (int i = 0; i < rowCount; i++) {
				ArrayList<CompareData> rowValueList = rows.get(i);
				for (CompareData compareData : rowValueList) {
					System.out.print(compareData.toString() + "\t\t");
				}
				System.out.println();
			}
		}
	}

	/**
	 * Marker type for grid cells; the renderer, addRows and the header checks tell cells apart
	 * with instanceof.
	 */
	public interface CompareData {
	}

	private static class EmptyCompareData implements CompareData {

	}

	private static class KeyCompareData implements CompareData {
		private String key;

		private KeyCompareData(String key) {
			this.key = key;
		}

		@Override
		public String toString() {
			return key;
		}
	}

	private static class ValueCompareData implements CompareData {
		private String value;

		public ValueCompareData(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	private static class ProductCompareData implements CompareData {
		private DBProductModel product;

		public ProductCompareData(DBProductModel product) {
			this.product = product;
		}

		@Override
		public String toString() {
			return product.title;
		}
	}

	/**
	 * Holds the header cell so the Remove button can reach its product.
	 */
	private static class RemoveCompareData implements CompareData {
		private ProductCompareData productCompareData;

		public RemoveCompareData(ProductCompareData productCompareData) {
			this.productCompareData = productCompareData;
		}
	}

	public interface RemoveCallback {
		void remove(DBProductModel product);
	}

	private static final float DEFAULT_WIDTH_PERCENTAGE = 40.0f;
}

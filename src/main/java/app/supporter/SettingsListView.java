/*
 * Lists the choices of one settings model as a scrollable list or grid and writes the tapped
 * choice back to its SettingsItem. setListState must run first: it binds the model and picks
 * single-select or ticked multi-select mode. onResize then derives column count, padding, image
 * and tick sizes, and calls layoutRows, which measures every label to choose a text size and a
 * one- or two-line split. itemWidth serves as the row height, and drawItems reads those per-row
 * results. Colour, typed and sample-text models each have their own drawing branch, and all other
 * models share a generic tick/image/text branch.
 */
package app.supporter;

import app.game.BaseSetting;
import app.game.ChangeListener;
import app.game.ColorSettings;
import app.game.MultiSelectSettings;
import app.game.SampleTextSettings;
import app.game.SettingsItem;
import app.game.TypedSettings;
import app.game.ValueType;
import app.games.GameCatalog;
import app.screen.BaseScreen2;
import app.screen.Events;
import app.screen.PanelScreen;
import app.ui.Widget;
import app.widget.TextFitter;
import ads.core.Colors;
import ads.core.Config;
import ads.core.Platform;
import listview.ListWidget;
import java.util.HashMap;
import app.graphics.Align;
import app.graphics.Canvas;
import app.graphics.Color;
import app.graphics.FontStyle;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.PaintStyle;

public class SettingsListView extends ListWidget {
	
	private int leftPadding;
	/**
	 * Index of the single chosen entry, or -1 in multi-select mode where the model tracks
	 * selection itself.
	 */
	private int selectedIndex;
	// 1 = label fits on one line, 2 = label is split into two lines
	private int[] rowKinds;
	/**
	 * Text size chosen per entry by layoutRows, used directly as the paint size when drawing.
	 */
	private int[] rowHeights;
	/**
	 * Split label halves; filled only for entries whose kind is 2.
	 */
	private String[] firstLines;
	private String[] secondLines;
	
	private boolean showTicks;
	private boolean showImages;
	private int imageSize;
	private int imageMargin;
	private int tickMaxSize;
	/**
	 * Entries per visual row; countPages, drawItems and onItemClick all map an entry index to row
	 * * columnCount + column.
	 */
	private int columnCount;
	private Image tickOnImage;
	private Image tickOffImage;
	
	private SettingsItem listState;
	private BaseSetting listModel;
	/**
	 * Loaded preview images keyed by image name, reused until the requested size changes.
	 */
	private HashMap bitmapCache;
	
	private int largeItemWidth;
	private int smallItemWidth;
	private int primaryTextSize;
	private int secondaryTextSize;
	private Paint primaryPaint;
	private Paint plainPaint;
	private Paint strokePaint;
	private Paint fillPaint;
	
	public SettingsListView(Widget parentView) {
		super(parentView);
		columnCount = 1;
		showTicks = true;
		bitmapCache = new HashMap();
		
		Config config = Platform.instance.getConfig();
		// Base row heights scale up on large tablets; the text sizes below follow them, so if
		// dpToPx gives 70 the primary size is 45 and the secondary 38.
		largeItemWidth = config.dpToPx(config.screenType == Config.DeviceSize.LARGE_TABLET ? 50 : 35);
		smallItemWidth = config.dpToPx(config.screenType == Config.DeviceSize.LARGE_TABLET ? 85 : 65);
		primaryTextSize = (int) (largeItemWidth * 0.65);
		secondaryTextSize = (int) (largeItemWidth * 0.55);
		
		primaryPaint = Platform.instance.createPaint();
		primaryPaint.setColor(Colors.text);
		primaryPaint.setFontStyle(FontStyle.BOLD);
		primaryPaint.setTextSize(primaryTextSize);
		primaryPaint.setAlign(Align.LEFT);
		primaryPaint.setVerticalAlign(Align.CENTER);
		
		plainPaint = Platform.instance.createPaint();
		plainPaint.setColor(Colors.HIGHLIGHT);
		
		strokePaint = Platform.instance.createPaint();
		strokePaint.setStyle(PaintStyle.STROKE);
		strokePaint.setStrokeWidth(2);
		
		fillPaint = Platform.instance.createPaint();
		fillPaint.setStyle(PaintStyle.FILL);
	}
	
	/**
	 * Builds a fresh container screen per call; the list state is set before the title and parent
	 * so the model is bound before any layout pass.
	 */
	public static void show(SettingsItem itemState, BaseScreen2 parent) {
		Events.Tracker.dismissAllPopups();
		PanelScreen container = new PanelScreen("SettingsList", null);
		SettingsListView listPanel = new SettingsListView(container);
		
		container.setCurrentPanel(listPanel);
		listPanel.setListState(itemState);
		container.setTitleStyle(itemState.getDisplayId());
		container.setParent(parent);
		listPanel.setScreen(parent);
		
		Events.Tracker.showScreen(container);
	}
	
	private void layoutRows() {
		int rowCount = listModel.getCount();
		rowKinds = new int[rowCount];
		firstLines = new String[rowCount];
		secondLines = new String[rowCount];
		rowHeights = new int[rowCount];
		
		boolean autoShrink = listModel instanceof ColorSettings || listModel instanceof TypedSettings ||
				listModel instanceof SampleTextSettings;
		
		// The arrays were just reallocated to zeros, so for generic models this yields
		// smallItemWidth, which then bounds the tick size.
		int cellWidth = itemWidth(0);
		int imgWidth = (int) Math.round(imageSize * listModel.getScale());
		int cbWidth = showTicks ? Math.min(tickMaxSize, (int) (cellWidth * 0.8)) : 0;
		int textMargin = showTicks ? cbWidth + 2 * (int) (cellWidth * 0.1) : 0;
		int imgMargin = showImages ? imgWidth + 2 * imageMargin : 0;
		// Space left for text in one column, e.g. width 600, one column, padding 30, no ticks or
		// images gives 540.
		int textWidth = width / columnCount - 2 * leftPadding - textMargin - imgMargin;
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
			String displayText = listModel.getLabel(rowIndex);
			// For sample-text models the paint is given that row's item string before the label is
			// measured.
			if (listModel instanceof SampleTextSettings) {
				String sampleText = ((SampleTextSettings) listModel).getItemAt(rowIndex);
				primaryPaint.setText(sampleText);
			}
			primaryPaint.setTextSize(primaryTextSize);
			int requiredWidth = primaryPaint.measureText(displayText);
			// Single-character labels are never shrunk or split, even when they overflow.
			if (requiredWidth <= textWidth || displayText.length() == 1) {
				rowHeights[rowIndex] = primaryTextSize;
				rowKinds[rowIndex] = 1;
			} else if (autoShrink) {
				// Auto-shrink models keep kind 0; they are drawn by their own branches, so only
				// the fitted size matters.
				rowHeights[rowIndex] = TextFitter.fitTextSize(displayText, textWidth, primaryTextSize, primaryPaint);
			} else {
				// Prefers breaking at the last space, otherwise just after the last slash.
				int gap = displayText.lastIndexOf(" ");
				if (gap == -1 && displayText.indexOf("/") != -1) {
					gap = displayText.lastIndexOf("/") + 1;
				}
				// Unbreakable labels within 130% of the width are shrunk onto one line instead,
				// e.g. 650 against 540 stays single because 650 < 702.
				if (gap == -1 && requiredWidth < (int) (textWidth * 1.3)) {
					rowHeights[rowIndex] = TextFitter.fitTextSize(displayText, textWidth, primaryTextSize, primaryPaint);
					rowKinds[rowIndex] = 1;
				} else {
					rowKinds[rowIndex] = 2;
					if (gap == -1) {
						// Integer division already truncates, so this is half the length rounded
						// down before asking the provider for a break point.
						int midpoint = (int) Math.ceil(displayText.length() / 2);
						gap = GameCatalog.provider.findBreak(displayText, midpoint);
					}
					firstLines[rowIndex] = displayText.substring(0, gap).trim();
					secondLines[rowIndex] = displayText.substring(gap).trim();
					int size = secondaryTextSize;
					primaryPaint.setTextSize(size);
					// Both halves must fit; the second fit starts from the size the first may have
					// lowered, so the smaller of the two wins.
					if (primaryPaint.measureText(firstLines[rowIndex]) > textWidth) {
						size = TextFitter.fitTextSize(firstLines[rowIndex], textWidth, size, primaryPaint);
					}
					if (primaryPaint.measureText(secondLines[rowIndex]) > textWidth) {
						size = TextFitter.fitTextSize(secondLines[rowIndex], textWidth, size, primaryPaint);
					}
					rowHeights[rowIndex] = size;
				}
			}
		}
	}
	
	private void scrollToSelection() {
		int targetRow = -1;
		// A selection on the first page causes no scroll; a later one is centred, e.g. row 25 with
		// 10 per page scrolls to 20.
		int perPage = visibleCount();
		// Typed models always target row 0, which never passes the first-page check.
		if (listState.getOwner() instanceof TypedSettings) {
			targetRow = 0;
		} else if (selectedIndex != -1) {
			targetRow = selectedIndex / columnCount;
		}
		if (targetRow != -1 && targetRow >= perPage) {
			scrollTo(targetRow - perPage / 2);
		}
	}
	
	@Override
	public int countPages() {
		// Counts visual rows, e.g. 7 entries in 3 columns give 3.
		return columnCount == 1 ? listModel.getCount() :
			(int) Math.ceil(listModel.getCount() / (double) columnCount);
	}
	
	@Override
	public void onLayout() {
		// Row kinds must be current before the base layout, since itemWidth reads them.
		layoutRows();
		super.onLayout();
	}
	
	@Override
	public void drawItems(Canvas canvas, int index, int y) {
		// index is a visual row, and itemWidth supplies its height.
		int cellHeight = itemWidth(index);
		if (listModel instanceof ColorSettings) {
			Color accentColor = ((ColorSettings) listModel).getColorAt(index);
			fillPaint.setColor(accentColor);
			canvas.fillRect(left, y, width, cellHeight, fillPaint);
		} else if (listModel instanceof TypedSettings) {
			int xOffset = 0;
			for (int col = 0; col < columnCount; col++) {
				int entryIndex = columnCount * index + col;
				if (entryIndex >= listModel.getCount() || entryIndex >= rowHeights.length) {
					break;
				}
				ValueType itemType = ((TypedSettings) listModel).getTypeAt(entryIndex);
				Object itemValue = ((TypedSettings) listModel).getValueAt(entryIndex);
				// Typed grid columns share the width minus one gap.
				int columnWidth = (width - gap) / columnCount;
				if (itemType == ValueType.GENERIC_COLOR) {
					Color jobId = (Color) itemValue;
					fillPaint.setColor(jobId);
					canvas.fillRect(left + xOffset, y, columnWidth, cellHeight, fillPaint);
				} else if (itemType == ValueType.BITMAP_NAME) {
					String jobStatus = (String) itemValue;
					// Names containing "full" get a text-coloured square backdrop when the model
					// is required.
					boolean hasMinHeight = !jobStatus.contains("full");
					int previewY = 0;
					int previewX = 0;
					int previewWidth = columnWidth;
					int previewHeight = columnWidth;
					if (listModel.isRequired()) {
						if (!hasMinHeight) {
							// "full" images are centred on a filled square cell
							boolean showBorder = jobStatus.contains("_p.");
							fillPaint.setColor(Colors.text);
							canvas.fillRect(left + xOffset, y, columnWidth, cellHeight, fillPaint);
							if (showBorder) {
								// Names with "_p." are narrowed to two thirds and centred, e.g.
								// column 300 gives width 200 at x offset 50.
								previewWidth = (int) (columnWidth * 0.6666666666666666);
								previewX = (columnWidth - previewWidth) / 2;
							} else {
								previewHeight = (int) (columnWidth / 1.4594594594594594);
								previewY = (columnWidth - previewHeight) / 2;
							}
						} else {
							previewHeight = columnWidth;
						}
					} else {
						previewHeight = cellHeight;
					}
					Image displayBitmap = (Image) bitmapCache.get(jobStatus);
					// A cached image is reused only when its size matches the size now wanted;
					// otherwise it is reloaded and replaces the entry.
					if (displayBitmap == null || displayBitmap.getWidth() != previewWidth ||
							displayBitmap.getHeight() != previewHeight) {
						displayBitmap = Platform.instance.loadImage(jobStatus, previewWidth, previewHeight);
						bitmapCache.put(jobStatus, displayBitmap);
					}
					canvas.drawImage(displayBitmap, left + xOffset + previewX, y + previewY);
				}
				xOffset += columnWidth + gap;
			}
		} else if (listModel instanceof SampleTextSettings) {
			String rangeText = ((SampleTextSettings) listModel).getItemAt(index);
			String itemLabel = ((SampleTextSettings) listModel).getLabel(index);
			// Highlights the row whose index matches the stored key.
			boolean isSelected = ((SampleTextSettings) listModel).indexOfKey(listState.getKey()) == index;
			primaryPaint.setColor(isSelected ? Colors.HIGHLIGHT : Colors.text);
			primaryPaint.setText(rangeText);
			primaryPaint.setTextSize(rowHeights[index]);
			canvas.drawText(itemLabel, left + leftPadding, y + cellHeight / 2, primaryPaint);
		} else {
			int xOffset = 0;
			for (int col = 0; col < columnCount; col++) {
				int entryIndex = columnCount * index + col;
				if (entryIndex >= listModel.getCount() || entryIndex >= rowHeights.length) {
					break;
				}
				boolean isSelected;
				if (listModel instanceof MultiSelectSettings) {
					// Multi-select state is read from the owner model, not from selectedIndex.
					isSelected = ((MultiSelectSettings) listState.getOwner()).isSelected(entryIndex);
				} else {
					isSelected = selectedIndex == entryIndex;
				}
				if (showTicks) {
					int cbWidth = Math.min(tickMaxSize, (int) (cellHeight * 0.8));
					int cbMargin = (int) (cellHeight * 0.1);
					int symbolY = y + (int) ((cellHeight - cbWidth) * 0.4);
					if (isSelected) {
						canvas.drawImage(tickOnImage, left + xOffset + cbMargin, symbolY);
					} else {
						canvas.drawImage(tickOffImage, left + xOffset + cbMargin, symbolY);
					}
					xOffset += cbWidth + cbMargin * 2;
				}
				if (showImages) {
					int realWidth = (int) Math.round(imageSize * listModel.getScale());
					Image previewBitmap = listModel.createBitmap(entryIndex, realWidth, imageSize);
					canvas.drawImage(previewBitmap, left + xOffset + imageMargin, y + imageMargin);
					xOffset += realWidth + imageMargin * 2;
				}
				primaryPaint.setColor(isSelected ? Colors.HIGHLIGHT : Colors.text);
				primaryPaint.setTextSize(rowHeights[entryIndex]);
				if (rowKinds[entryIndex] == 1) {
					canvas.drawText(listModel.getLabel(entryIndex), left + leftPadding + xOffset, y + cellHeight / 2, primaryPaint);
				} else {
					int size = rowHeights[entryIndex];
					// Two lines sit symmetrically about the middle, 85% of the text size apart,
					// e.g. cell 100 and size 40 give baselines at y+33 and y+67.
					int adjusted = (int) (size * 0.85);
					int lineOne = y + (cellHeight - adjusted) / 2;
					int lineTwo = y + (adjusted + cellHeight) / 2;
					canvas.drawText(firstLines[entryIndex], left + leftPadding + xOffset, lineOne, primaryPaint);
					canvas.drawText(secondLines[entryIndex], left + leftPadding + xOffset, lineTwo, primaryPaint);
				}
				int columnWidth = width / columnCount;
				// Resets to the next column's start so tick and image offsets do not accumulate
				// across columns.
				xOffset = columnWidth * (col + 1);
			}
		}
	}
	
	@Override
	public void onItemClick(int targetRow, int x, int y) {
		int targetVisible = targetRow;
		if (columnCount > 1) {
			// Picks the column from the tap's horizontal fraction, e.g. x 450 of width 600 in 3
			// columns gives column 2, so row 4 maps to entry 14.
			int xFraction = (int) (((x - left) / (double) width) * columnCount);
			targetVisible = targetRow * columnCount + xFraction;
		}
		// Taps on the empty cells of a partial last row are ignored.
		if (targetVisible >= listModel.getCount()) {
			return;
		}
		listState.setValue(targetVisible);
		// Single-select models whose isEnabled is false return to the parent screen right after
		// the choice.
		if (!(listModel instanceof MultiSelectSettings) && !listModel.isEnabled()) {
			Events.Tracker.showScreen(getParentScreen());
		}
	}
	
	@Override
	public int itemWidth(int index) {
		// Required models use largeItemWidth, which onResize has set to the square column width.
		if (listModel.isRequired()) {
			return largeItemWidth;
		} else if (listModel instanceof TypedSettings) {
			int totalGap = gap * (columnCount - 1);
			int availableWidth = width - totalGap;
			// The divisor truncates, e.g. 2 columns divide by 3 and 3 columns by 4.
			return availableWidth / (int) (columnCount * 1.5);
		} else if (showImages) {
			return (int) Math.round(largeItemWidth * listModel.getFactor());
		} else {
			if (index < rowKinds.length && rowKinds[index] == 1) {
				return largeItemWidth;
			} else {
				return smallItemWidth;
			}
		}
	}
	
	@Override
	public void onBack() {
		// Going back notifies the model's secondary listener, if any, with the model itself.
		ChangeListener listener = listModel.getSecondaryListener();
		if (listener != null) {
			listener.onChanged(listModel);
		}
	}
	
	public void clearBitmapCache() {
		this.bitmapCache.clear();
	}
	
	public void setListState(SettingsItem state) {
		listState = state;
		listModel = (BaseSetting) state.getOwner();
		// Multi-select loads its selection from the stored key and shows ticks; otherwise the key
		// is turned into one selected index and ticks are hidden.
		if (state.getOwner() instanceof MultiSelectSettings) {
			((MultiSelectSettings) listModel).loadSelection(state.getKey());
			selectedIndex = -1;
			showTicks = true;
		} else {
			selectedIndex = listModel.indexOfKey(state.getKey());
			showTicks = false;
		}
		showImages = listModel.hasPreview();
		if (showImages) {
			// Image rows start at the left edge with no padding.
			leftPadding = 0;
		}
	}
	
	@Override
	public void onResize(int viewWidth, int viewHeight) {
		width = viewWidth;
		Config config = Platform.instance.getConfig();
		gap = config.dpToPx(1);
		// Typed grids use a three-times wider gap.
		if (listModel instanceof TypedSettings) {
			gap *= 3;
		}
		
		BaseScreen2 currentScreen = Events.Tracker.getCurrentScreen();
		if (currentScreen.isPortrait()) {
			// Portrait takes the model's column count and landscape its row count as the number of
			// columns.
			columnCount = listModel.getColumns();
		} else {
			columnCount = listModel.getRows();
		}
		
		leftPadding = showImages ? 0 : Math.min(config.dpToPx(15), viewWidth / 20);
		tickMaxSize = config.dpToPx(config.isLandscape() ? 45 : 30);
		imageMargin = config.dpToPx(4);
		if (listModel.isRequired()) {
			// Required models make each cell fill its column with margins on both sides, e.g.
			// width 620, 3 columns, margin 8 gives 196.
			imageSize = largeItemWidth = (viewWidth - (columnCount + 1) * imageMargin) / columnCount;
		} else {
			imageSize = (int) Math.round(largeItemWidth * listModel.getFactor() * 0.8);
		}
		
		layoutRows();
		updateLayout();
		scrollOffset = 0;
		
		if (showTicks) {
			int tickSize = Math.min(tickMaxSize, (int) (itemWidth(0) * 0.8));
			Image onBitmap = this.tickOnImage;
			// Tick images are reloaded only when the wanted size differs from the loaded one's
			// width.
			if (onBitmap == null || onBitmap.getWidth() != tickSize) {
				tickOnImage = Platform.instance.loadImage("base/tick_on.png", tickSize, tickSize);
				tickOffImage = Platform.instance.loadImage("base/tick_off.png", tickSize, tickSize);
			}
		}
		
		super.onResize(viewWidth, viewHeight);
		// Runs after the scroll offset was reset to 0 and the base class resized, so the selection
		// scroll starts from the top.
		scrollToSelection();
		if (listModel instanceof TypedSettings) {
			listPaint.setColor(Colors.background);
		} else {
			listPaint.setColor(GameCatalog.loaded ? Colors.ACCENT : Colors.text);
		}
	}
}

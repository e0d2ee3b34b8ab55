/*
 * Base class for toolbars that hold CommonToolbarItem buttons and change them by their ItemType.
 * Subclasses build the buttons in initUI, and the setters here act only on items present in
 * itemsList, so they change nothing while it is empty. Clicks reach the caller through
 * CommonToolbarListener.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem.ItemType;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractToolbar extends RelativeLayout {
	
	/**
	 * Shared with subclasses; every setter below finds its buttons by scanning this list for a
	 * matching type.
	 */
	protected List<CommonToolbarItem> itemsList = new ArrayList<CommonToolbarItem>();
	
	/**
	 * Each item calls this with itself when its button or area is clicked.
	 */
	public interface CommonToolbarListener {
		void notifyToolbarButtonClicked(CommonToolbarItem toolbarItem);
	}
	
	public AbstractToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AbstractToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractToolbar(Context context) {
		super(context);
	}

	public abstract void initUI(Context context, String sectionId, CommonToolbarListener listener);
	
	public void setFavoriteSelected(boolean selected) {
		// Only the first FAVORITE item is changed; any later ones are left as they are.
		for(CommonToolbarItem item : itemsList) {
			if (item.getType() == ItemType.FAVORITE) {
				item.setSelected(selected);
				break;
			}
		}
	}
	
	public void setShareEnabled(final boolean enable) {
		final int shareButtonsListSize = this.itemsList.size();
		for (int i=0; i < shareButtonsListSize; ++i) {
			CommonToolbarItem shareButton = this.itemsList.get(i);
			if (shareButton.getType() == ItemType.SHARE) {
				shareButton.setEnabled(enable);
				// A disabled share button is dimmed to 40% opacity and goes back to full opacity
				// when enabled again.
				shareButton.setAlpha(enable ? 1f : 0.4f);
				break;
			}
		}
	}

	public void setListener(CommonToolbarListener listener) {
		/* NO OP */
	}
	
	/**
	 * This sets the visibility of the comment button to true and sets it value
	 */
	public void showCommentButton(boolean enabled, final int numberComments) {
		for(CommonToolbarItem item : itemsList) {
			if (item.getType() == ItemType.COMMENT) {
				item.setVisibility(View.VISIBLE);
				// When disabled the badge shows 0, so (false, 7) gives a visible, disabled button
				// with badge 0. Unlike the favorite and share setters, this loop updates every
				// COMMENT item.
				item.setBadgeNumber(enabled ? numberComments : 0);
				item.setEnabled(enabled);
			}
		}
	}
	
	/**
	 * This sets the visibility of the comment button to true and sets it value
	 */
	public void showCommentButtonUsingVisibilityGone(boolean enabled, final int numberComments) {
		for(CommonToolbarItem item : itemsList) {
			if (item.getType() == ItemType.COMMENT) {
				// Unlike showCommentButton, the count is kept even when disabled, so (false, 7)
				// still shows 7.
				item.setBadgeNumber(numberComments);
				item.setVisibility(View.VISIBLE);
				item.setEnabled(enabled);
			}
		}
	}
	
	/**
	 * Shows the purchase button, or hides it using GONE
	 */
	public void showPurchaseButtonUsingVisibilityGone(boolean show) {
		for(CommonToolbarItem item : itemsList) {
			if (item.getType() == ItemType.PURCHASE) {
				// GONE also gives up the button's layout space, which INVISIBLE would keep.
				if (!show) {
					item.setVisibility(View.GONE);
				} else {
					item.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}

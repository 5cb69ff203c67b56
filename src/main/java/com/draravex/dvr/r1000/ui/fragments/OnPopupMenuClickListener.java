package com.draravex.dvr.r1000.ui.fragments;

import com.draravex.dvr.r1000.model.DvrListItem;

/**
 * One handler per popup menu action. All but onRotateClick receive the affected list item.
 */
public interface OnPopupMenuClickListener {
    void onCancelDownloadClick(DvrListItem dvrListItem);

    void onContinueDownloadClick(DvrListItem dvrListItem);

    void onDeleteClick(DvrListItem dvrListItem);

    void onPauseDownloadClick(DvrListItem dvrListItem);

    void onRotateClick();

    void onSaveClick(DvrListItem dvrListItem);

    void onShareClick(DvrListItem dvrListItem);
}

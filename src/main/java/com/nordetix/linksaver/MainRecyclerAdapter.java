/*
 * Binds a list of saved links to RecyclerView rows. Each row shows a title split at the
 * search-match length, a shortened address, a star toggle, and a category icon that the page's
 * favicon may later replace. A tap on a row opens the edit screen, unless a multi-selection is in
 * progress, in which case it toggles the row just as a long press does. Selection is shared
 * through static fields of MainActivity and saved through the view model's delete list, and the
 * toolbar views passed in are shown or hidden to match. setViewModel, setButtons and
 * setMoreButtons must be called before any row is clicked, because the listeners use these fields
 * without null checks.
 */
package com.nordetix.linksaver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.nordetix.linksaver.More.DeleteList;
import com.nordetix.linksaver.More.Utils;

import java.util.List;

public class MainRecyclerAdapter extends RecyclerView.Adapter<MainRecyclerAdapter.MainRecyclerHolder> {
    private List<Link> mLinks;
    private LinkViewModel mViewModel;
    private Context mContext;
    private EditText mSearchArea;
    private TextView mTitle;
    private MaterialRippleLayout mClearButton;
    private MaterialRippleLayout mSearchButton;
    private MaterialRippleLayout mAddButton;
    private MaterialRippleLayout mMenuButton;
    private MaterialRippleLayout mDeleteButton;
    private MaterialRippleLayout mCopyButton;
    private MaterialRippleLayout mShareButton;
    private MaterialRippleLayout mOpenButton;
    private MaterialRippleLayout mBackButton;
    /**
     * Number of leading title characters drawn in the first title view; the rest of the title goes
     * in the second view.
     */
    private int mSearchSize;
    /**
     * Time in milliseconds of the last row tap that was acted on. It belongs to the adapter rather
     * than to a holder, so the one-second debounce applies across all rows, not per row.
     */
    private long prevClickTime = 0;
    private int mListCount;
    /**
     * Same as prevClickTime, but for the more buttons; it is also shared by all rows.
     */
    private long prevClickTimeMore = 0;

    public MainRecyclerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the toolbar views that the row click and long-click handlers switch between normal,
     * search and selection layouts.
     */
    public void setButtons(MaterialRippleLayout addButton, MaterialRippleLayout searchButton,
                           MaterialRippleLayout clearButton, EditText searchArea,
                           MaterialRippleLayout menuButton, MaterialRippleLayout backButton,
                           TextView title) {
        mAddButton = addButton;
        mSearchButton = searchButton;
        mClearButton = clearButton;
        mSearchArea = searchArea;
        mMenuButton = menuButton;
        mBackButton = backButton;
        mTitle = title;
    }

    /**
     * Stores the selection-mode actions. Copy, share and open are shown only while exactly one row
     * is selected, while delete is shown for any non-empty selection.
     */
    public void setMoreButtons(MaterialRippleLayout deleteButton, MaterialRippleLayout copyButton,
                               MaterialRippleLayout shareButton, MaterialRippleLayout openButton) {
        mDeleteButton = deleteButton;
        mCopyButton = copyButton;
        mShareButton = shareButton;
        mOpenButton = openButton;
    }

    @NonNull
    @Override
    public MainRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.main_activity_recyclerview_layout, parent, false);
        return new MainRecyclerHolder(view, this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MainRecyclerHolder holder, final int position) {
        if (mLinks != null) {
            // The background is set on every bind from the link's own isSelected flag, so a
            // recycled holder does not keep the highlight of the row it showed before.
            if (mLinks.get(position).getIsSelected() == 1) {
                holder.mContainer.setBackgroundResource(R.drawable.item_background_selected);
            } else {
                holder.mContainer.setBackgroundResource(R.drawable.item_background_white);
            }

            Link mCurrent = mLinks.get(position);

            String title = Utils.shortenString(mCurrent.getTitle(), 17);

            // Splits the shortened title at mSearchSize. With mSearchSize 3 and title "Example",
            // mTitle1 gets "Exa" and mTitle2 gets "mple". With mSearchSize 0, the whole title goes
            // to mTitle2. If the size is at least the title length, everything goes to mTitle1.
            // substring requires mSearchSize to be non-negative.
            if (mSearchSize >= title.length()) {
                holder.mTitle1.setText(title);
                holder.mTitle2.setText("");
            } else {
                holder.mTitle1.setText(title.substring(0, mSearchSize));
                holder.mTitle2.setText(title.substring(mSearchSize));
            }

            String address = Utils.shortenString(mCurrent.getAddress(), 18);

            // The address is shortened first and then cleaned for display, while the WebView below
            // loads the cleaned full address.
            holder.mAddress.setText(Utils.cleanAddress(address));
            // The holder's listeners are created once in its constructor, so they read id and
            // position from the holder; this call points them at the link now bound.
            holder.setId(mCurrent.getId(), position, mViewModel);

            // The more button's click handler calls performLongClick on this view, and that shows
            // the menu built here. The five entries share group 0 and order 0.
            holder.mMoreButton.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    menu.add(0, R.id.main_activity_recylerview_context_menu_open,
                            0, R.string.open);
                    menu.add(0, R.id.main_activity_recylerview_context_menu_copy,
                            0, R.string.copy);
                    menu.add(0, R.id.main_activity_recylerview_context_menu_edit,
                            0, R.string.edit);
                    menu.add(0, R.id.main_activity_recylerview_context_menu_share,
                            0, R.string.share);
                    menu.add(0, R.id.main_activity_recylerview_context_menu_delete,
                            0, R.string.delete);
                }
            });

            // The starred and unstarred ripples overlap, and exactly one of them is visible for
            // each row.
            if (mCurrent.getStar()) {
                holder.mNotStarRipple.setVisibility(View.INVISIBLE);
                holder.mStarRipple.setVisibility(View.VISIBLE);
            } else {
                holder.mStarRipple.setVisibility(View.INVISIBLE);
                holder.mNotStarRipple.setVisibility(View.VISIBLE);
            }

            // Matches the category with case-sensitive equals. Any other string, such as a
            // user-defined category, gets the custom icon. A null category would throw here. The
            // drawable is looked up by name and drawn by Glide into mSchool in every case.
            if (mCurrent.getCategory().equals("School")) {
                int imageResource = mContext.getResources().getIdentifier("ic_school_color",
                        "drawable", mContext.getPackageName());
                Glide.with(mContext).load(imageResource).into(holder.mSchool);
            } else if (mCurrent.getCategory().equals("Work")) {
                int imageResource = mContext.getResources().getIdentifier("ic_work_color",
                        "drawable", mContext.getPackageName());
                Glide.with(mContext).load(imageResource).into(holder.mSchool);
            } else if (mCurrent.getCategory().equals("Social")) {
                int imageResource = mContext.getResources().getIdentifier("ic_social_color",
                        "drawable", mContext.getPackageName());
                Glide.with(mContext).load(imageResource).into(holder.mSchool);
            } else {
                int imageResource = mContext.getResources().getIdentifier("ic_custom_color",
                        "drawable", mContext.getPackageName());
                Glide.with(mContext).load(imageResource).into(holder.mSchool);
            }

            // A fresh WebView loads the link only to receive its favicon. When one arrives, it
            // replaces the category icon in the same ImageView. The holder's earlier WebView is
            // destroyed, and only the current one sets the icon.
            if (holder.mWebView != null)
                holder.mWebView.destroy();
            WebView webView = new WebView(mContext);
            holder.mWebView = webView;
            // Setting a plain WebViewClient keeps loads and redirects inside this WebView instead
            // of handing the URL to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedIcon(WebView view, Bitmap icon) {
                    if (icon != null && holder.mWebView == view)
                        holder.mSchool.setImageBitmap(icon);
                }
            });
            webView.loadUrl(Utils.cleanAddress(mCurrent.getAddress()));

            // Only the stored star value changes here. The visible star views change when the row
            // is bound again.
            holder.mStarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mCurrent is captured at bind time, so the button acts on the link bound when
                    // this listener was set.
                    mViewModel.updateStar(mCurrent.getId(), false);
                }
            });

            holder.mNotStarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewModel.updateStar(mCurrent.getId(), true);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (mLinks != null) {
            return mLinks.size();
        } else {
            return 0;
        }
    }

    /**
     * Replaces the list and the search-match length together. mSearchSize is assigned after
     * notifyDataSetChanged, but rebinding happens in a later layout pass, so onBindViewHolder
     * still reads the new value.
     */
    void setLinks(List<Link> links, int size) {
        mLinks = links;
        notifyDataSetChanged();
        mSearchSize = size;
    }

    void setViewModel(LinkViewModel vm) {
        mViewModel = vm;
    }

    /**
     * Non-static inner class, so its listeners read and write the adapter's fields: the list, the
     * view model, the toolbar views and the shared click timestamps.
     */
    class MainRecyclerHolder extends RecyclerView.ViewHolder {
        final MainRecyclerAdapter mAdapter;
        private final TextView mTitle1;
        private final TextView mTitle2;
        private final TextView mAddress;
        private final RelativeLayout mContainer;
        private final RelativeLayout mMoreButton;
        private final RelativeLayout mStarButton;
        private final RelativeLayout mNotStarButton;
        private final MaterialRippleLayout mStarRipple;
        private final MaterialRippleLayout mNotStarRipple;
        private final ImageView mSchool;
        private final ImageView mWork;
        private final ImageView mSocial;
        private final ImageView mCustom;
        /**
         * The WebView created by the latest bind, kept so the next bind can destroy it and compare
         * against it when a favicon arrives.
         */
        WebView mWebView;

        /**
         * id and position of the link last bound, refreshed by setId on each bind.
         */
        private int id;
        private int position;

        public MainRecyclerHolder(final View itemView, MainRecyclerAdapter adapter) {
            super(itemView);

            mTitle1 = itemView.findViewById(R.id.main_recyclerview_title1);
            mTitle2 = itemView.findViewById(R.id.main_recyclerview_title2);
            mAddress = itemView.findViewById(R.id.main_recyclerview_https);
            mMoreButton = itemView.findViewById(R.id.main_recycler_more_button);
            mAdapter = adapter;
            mStarButton = itemView.findViewById(R.id.main_recycler_star_button);
            mNotStarButton = itemView.findViewById(R.id.main_recycler_notstar_button);
            mStarRipple = itemView.findViewById(R.id.star_ripple);
            mNotStarRipple = itemView.findViewById(R.id.not_star_ripple);
            mSchool = itemView.findViewById(R.id.main_recycler_circle_school);
            mWork = itemView.findViewById(R.id.main_recycler_circle_work);
            mSocial = itemView.findViewById(R.id.main_recycler_circle_social);
            mCustom = itemView.findViewById(R.id.main_recycler_circle_custom);
            mContainer = itemView.findViewById(R.id.link_list_container);

            // Opens the row's context menu. Taps within 1000 ms of the last accepted one are
            // dropped, and the timestamp moves only on accepted taps: with taps at 0, 600 and 1100
            // ms, the one at 600 is ignored and the one at 1100 opens the menu. The menu is also
            // blocked while a selection exists.
            itemView.findViewById(R.id.main_recycler_more_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentClickTime = System.currentTimeMillis();

                    if (currentClickTime - prevClickTimeMore < 1000) {
                        return;
                    }

                    if (!MainActivity.mRemoveFromList.isEmpty()) return;

                    itemView.findViewById(R.id.main_recycler_more_button).performLongClick(v.getX(), v.getY());
                    // Records which link the menu was opened for in MainActivity's static fields.
                    MainActivity.LAST_CLICKED_ITEM = id;
                    MainActivity.LAST_CLICKED_POSITION = position;
                    prevClickTimeMore = currentClickTime;
                }
            });

            mContainer.setOnClickListener(new View.OnClickListener() {
                @SuppressLint({"SetTextI18n", "RestrictedApi", "CheckResult"})
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // These are written before the debounce check, so even an ignored tap changes
                    // the last-clicked link.
                    MainActivity.LAST_CLICKED_ITEM = id;
                    MainActivity.LAST_CLICKED_POSITION = position;
                    long currentClickTime = System.currentTimeMillis();

                    if (currentClickTime - prevClickTime < 1000) {
                        return;
                    }

                    // With no selection, the tap opens NewEditLink for a result. The intent
                    // carries only the screen title; the link to edit is known only through
                    // LAST_CLICKED_ITEM and LAST_CLICKED_POSITION, set above.
                    if (MainActivity.mRemoveFromList.isEmpty()) {
                        Intent intent = new Intent(v.getContext(), NewEditLink.class);
                        intent.putExtra("com.nordetix.linksaver.extra.ACTIVITY_TITLE", mContext.getString(R.string.edit_link));
                        ((Activity) v.getContext()).startActivityForResult(intent, MainActivity.EDIT_ACTIVITY_CODE);
                    } else {
                        // mRemoveFromList holds adapter positions as decimal strings, such as "4"
                        // for position 4. Each one is mirrored by a delete-list entry keyed by the
                        // link's id string, and the link's isSelected flag is kept in step so that
                        // rebinding shows the same highlight.
                        if (MainActivity.mRemoveFromList.contains("" + position)) {
                            MainActivity.mRemoveFromList.remove("" + position);
                            mViewModel.removeDeleteList("" + mLinks.get(position).getId());

                            mContainer.setBackgroundResource(R.drawable.item_background_white);
                            mLinks.get(position).setIsSelected(0);
                        } else {
                            MainActivity.mRemoveFromList.add("" + position);
                            mViewModel.insertDeleteList(new DeleteList("" + mLinks.get(position).getId()));

                            mContainer.setBackgroundResource(R.drawable.item_background_selected);
                            mLinks.get(position).setIsSelected(1);
                        }

                        // While rows are selected, the toolbar shows the selection count as its
                        // title (two rows give "2"), hides the add, search, menu and search-field
                        // views, and shows back and delete.
                        if (!MainActivity.mRemoveFromList.isEmpty()) {
                            mTitle.setText("" + MainActivity.mRemoveFromList.size());
                            mAddButton.setVisibility(View.INVISIBLE);
                            mSearchButton.setVisibility(View.INVISIBLE);
                            mClearButton.setVisibility(View.INVISIBLE);
                            mSearchArea.setVisibility(View.INVISIBLE);
                            mMenuButton.setVisibility(View.INVISIBLE);
                            mBackButton.setVisibility(View.VISIBLE);
                            mTitle.setVisibility(View.VISIBLE);
                            mDeleteButton.setVisibility(View.VISIBLE);
                            if (MainActivity.mRemoveFromList.size() == 1) {
                                mCopyButton.setVisibility(View.VISIBLE);
                                mShareButton.setVisibility(View.VISIBLE);
                                mOpenButton.setVisibility(View.VISIBLE);
                            } else {
                                mCopyButton.setVisibility(View.INVISIBLE);
                                mShareButton.setVisibility(View.INVISIBLE);
                                mOpenButton.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // The selection is now empty, so the toolbar returns to the current
                            // navigation title. If the search field still holds text, the search
                            // bar stays visible with back and clear; otherwise the plain title and
                            // menu come back.
                            mTitle.setText(MainActivity.mCurrentNav);
                            if (mSearchArea.getText().toString().length() > 0) {
                                mBackButton.setVisibility(View.VISIBLE);
                                mClearButton.setVisibility(View.VISIBLE);
                                mSearchButton.setVisibility(View.VISIBLE);
                                mAddButton.setVisibility(View.VISIBLE);
                                mSearchArea.setVisibility(View.VISIBLE);
                                mMenuButton.setVisibility(View.INVISIBLE);
                                mTitle.setVisibility(View.INVISIBLE);
                            } else {
                                mBackButton.setVisibility(View.INVISIBLE);
                                mClearButton.setVisibility(View.INVISIBLE);
                                mSearchButton.setVisibility(View.VISIBLE);
                                mAddButton.setVisibility(View.VISIBLE);
                                mSearchArea.setVisibility(View.INVISIBLE);
                                mMenuButton.setVisibility(View.VISIBLE);
                                mTitle.setVisibility(View.VISIBLE);
                            }
                            mDeleteButton.setVisibility(View.INVISIBLE);
                            mCopyButton.setVisibility(View.INVISIBLE);
                            mShareButton.setVisibility(View.INVISIBLE);
                            mOpenButton.setVisibility(View.INVISIBLE);
                        }
                    }

                    // When exactly one row stays selected, the last-clicked fields point to that
                    // row, not to the row just tapped. For example, after selecting positions 2
                    // and 5 and then deselecting 5, LAST_CLICKED_POSITION becomes 2. The id is
                    // read from mLinks at the parsed position.
                    if (MainActivity.mRemoveFromList.size() == 1) {
                        MainActivity.LAST_CLICKED_ITEM = mLinks.get(Integer.parseInt(MainActivity.mRemoveFromList.get(0))).getId();
                        MainActivity.LAST_CLICKED_POSITION = Integer.parseInt(MainActivity.mRemoveFromList.get(0));
                    }

                    // Only taps that passed the debounce move the timestamp.
                    prevClickTime = currentClickTime;
                }
            });

            // A long press toggles selection with no debounce and no check for an existing
            // selection, so it is the way into selection mode. Its toggle and toolbar updates
            // follow the same steps as the tap handler.
            mContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public boolean onLongClick(View v) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    MainActivity.LAST_CLICKED_ITEM = id;
                    MainActivity.LAST_CLICKED_POSITION = position;

                    if (MainActivity.mRemoveFromList.contains("" + position)) {
                        MainActivity.mRemoveFromList.remove("" + position);
                        mViewModel.removeDeleteList("" + mLinks.get(position).getId());

                        mContainer.setBackgroundResource(R.drawable.item_background_white);
                        mLinks.get(position).setIsSelected(0);
                    } else {
                        MainActivity.mRemoveFromList.add("" + position);
                        mViewModel.insertDeleteList(new DeleteList("" + mLinks.get(position).getId()));

                        mContainer.setBackgroundResource(R.drawable.item_background_selected);
                        mLinks.get(position).setIsSelected(1);
                    }

                    if (!MainActivity.mRemoveFromList.isEmpty()) {
                        mTitle.setText("" + MainActivity.mRemoveFromList.size());
                        mAddButton.setVisibility(View.INVISIBLE);
                        mSearchButton.setVisibility(View.INVISIBLE);
                        mClearButton.setVisibility(View.INVISIBLE);
                        mSearchArea.setVisibility(View.INVISIBLE);
                        mMenuButton.setVisibility(View.INVISIBLE);
                        mBackButton.setVisibility(View.VISIBLE);
                        mTitle.setVisibility(View.VISIBLE);
                        mDeleteButton.setVisibility(View.VISIBLE);
                        if (MainActivity.mRemoveFromList.size() == 1) {
                            mCopyButton.setVisibility(View.VISIBLE);
                            mShareButton.setVisibility(View.VISIBLE);
                            mOpenButton.setVisibility(View.VISIBLE);
                        } else {
                            mCopyButton.setVisibility(View.INVISIBLE);
                            mShareButton.setVisibility(View.INVISIBLE);
                            mOpenButton.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mTitle.setText(MainActivity.mCurrentNav);
                        if (mSearchArea.getText().toString().length() > 0) {
                            mBackButton.setVisibility(View.VISIBLE);
                            mClearButton.setVisibility(View.VISIBLE);
                            mSearchButton.setVisibility(View.VISIBLE);
                            mAddButton.setVisibility(View.VISIBLE);
                            mSearchArea.setVisibility(View.VISIBLE);
                            mMenuButton.setVisibility(View.INVISIBLE);
                            mTitle.setVisibility(View.INVISIBLE);
                        } else {
                            mBackButton.setVisibility(View.INVISIBLE);
                            mClearButton.setVisibility(View.INVISIBLE);
                            mSearchButton.setVisibility(View.VISIBLE);
                            mAddButton.setVisibility(View.VISIBLE);
                            mSearchArea.setVisibility(View.INVISIBLE);
                            mMenuButton.setVisibility(View.VISIBLE);
                            mTitle.setVisibility(View.VISIBLE);
                        }
                        mDeleteButton.setVisibility(View.INVISIBLE);
                        mCopyButton.setVisibility(View.INVISIBLE);
                        mShareButton.setVisibility(View.INVISIBLE);
                        mOpenButton.setVisibility(View.INVISIBLE);
                    }

                    if (MainActivity.mRemoveFromList.size() == 1) {
                        MainActivity.LAST_CLICKED_ITEM = mLinks.get(Integer.parseInt(MainActivity.mRemoveFromList.get(0))).getId();
                        MainActivity.LAST_CLICKED_POSITION = Integer.parseInt(MainActivity.mRemoveFromList.get(0));
                    }

                    // Returning true consumes the long press, so no further long-click handling
                    // runs for the row.
                    return true;
                }
            });
        }

        /**
         * Called on every bind to update the fields the constructor's listeners read. The view
         * model argument is not stored.
         */
        public void setId(int id, int position, LinkViewModel vm) {
            this.id = id;
            this.position = position;
        }
    }
}

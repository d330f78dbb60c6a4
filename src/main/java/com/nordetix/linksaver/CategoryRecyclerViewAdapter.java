/*
 * RecyclerView adapter that shows each category's label with a remove button, and every row's
 * button opens one shared confirmation dialog. The dialog is built once in the constructor. If
 * CategoryActivity's static flag says a dialog was open, it is shown at once, so it reappears
 * after the activity is recreated. A remove click records the row position both here and in
 * CategoryActivity's statics. Confirming deletes all links in that category through the view
 * model, then the category itself. The list comes in through setCategories, and remove clicks take
 * effect only after setViewModel.
 */
package com.nordetix.linksaver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.nordetix.linksaver.More.Utils;

import java.util.List;

public class CategoryRecyclerViewAdapter extends RecyclerView.Adapter<CategoryRecyclerViewAdapter.CategoryViewHolder> {

    private List<LinkCategory> mCategories;
    private LayoutInflater mInflater;
    private Context mContext;
    private AlertDialog.Builder deleteCategoryDialogBuilder;
    private View deleteCategoryDialogView;
    private AlertDialog deleteCategoryDialog;
    private RelativeLayout deleteCategoryCancel, deleteCategoryDelete;
    private int mCurDeletePosition;
    LinkViewModel mViewModel;

    public CategoryRecyclerViewAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        deleteCategoryDialogBuilder = new AlertDialog.Builder(mContext);
        // Inflated with no parent, because the view becomes the dialog's content rather than a
        // list row.
        deleteCategoryDialogView = mInflater.inflate(R.layout.dialog_delete_category, null);
        deleteCategoryDialogBuilder.setView(deleteCategoryDialogView);
        // Not cancelable, so the dialog closes only through its own buttons or
        // dismissDeleteDialog.
        deleteCategoryDialogBuilder.setCancelable(false);
        deleteCategoryDialog = deleteCategoryDialogBuilder.create();
        deleteCategoryCancel = deleteCategoryDialogView.findViewById(R.id.delete_category_cancel);
        deleteCategoryDelete = deleteCategoryDialogView.findViewById(R.id.delete_category_delete);
        // Restores the pending position, so a reopened dialog acts on the same row as before
        // recreation.
        mCurDeletePosition = CategoryActivity.categoryDialogCurrentDeletePosition;
        if (CategoryActivity.isCategoryDialogOpen) {
            deleteCategoryDialog.show();
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.category_recyclerview_layout, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
        // When no list has been set, getItemCount returns 0, so no row is bound.
        if (mCategories != null) {
            final LinkCategory current = mCategories.get(position);
            holder.mCategory.setText(current.getCategory());
            // The shown label is capitalised and then shortened by Utils.shortenString with a
            // limit of 25.
            holder.mCategory.setText(Utils.shortenString(Utils.capitalise(current.getCategory()), 25));
            holder.mRemoveCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mViewModel != null) {
                        deleteCategoryDialog.show();
                        // The position captured when the row was bound is stored for the dialog's
                        // delete button. For example, tapping the third row stores 2.
                        mCurDeletePosition = position;
                        CategoryActivity.categoryDialogCurrentDeletePosition = position;
                        CategoryActivity.isCategoryDialogOpen = true;
                    }
                }
            });

            // The cancel and delete buttons belong to the single shared dialog, so each bind
            // replaces their listeners. The listeners read mCurDeletePosition at click time, not
            // the row's bound position.
            deleteCategoryCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteCategoryDialog.dismiss();
                    CategoryActivity.isCategoryDialogOpen = false;
                }
            });

            deleteCategoryDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The links carrying the category name are deleted first, then the category
                    // row itself. Both use the stored position in the current list, for example
                    // mCategories.get(2).
                    mViewModel.deleteByCategory(mCategories.get(mCurDeletePosition).getCategory());
                    mViewModel.deleteCategory(mCategories.get(mCurDeletePosition));
                    deleteCategoryDialog.dismiss();
                    CategoryActivity.isCategoryDialogOpen = false;
                }
            });
        }
    }

    void setCategories(List<LinkCategory> categories){
        mCategories = categories;
        // Rebinding every row also reattaches the shared dialog's button listeners.
        notifyDataSetChanged();
    }

    void setViewModel(LinkViewModel viewModel) {
        mViewModel = viewModel;
    }

    /**
     * Called from CategoryActivity.onDestroy, so the dialog window is not left on a destroyed
     * activity.
     */
    void dismissDeleteDialog() {
        deleteCategoryDialog.dismiss();
    }

    @Override
    public int getItemCount() {
        if (mCategories != null) {
            return mCategories.size();
        } else return 0;
    }

    /**
     * Holds the label text and the remove button of one row, looked up once when the row view is
     * created.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView mCategory;
        private RelativeLayout mRemoveCategory;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            mCategory = itemView.findViewById(R.id.category_recyclerview_label);
            mRemoveCategory = itemView.findViewById(R.id.category_recyclerview_remove);
        }
    }
}

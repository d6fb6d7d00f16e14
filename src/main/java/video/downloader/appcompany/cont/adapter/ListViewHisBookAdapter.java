/*
 * Lists history and bookmark URLItems as rows with a title and a URL. Tapping the row background
 * returns the URL to the calling activity as a result and finishes. Tapping the title or URL text
 * instead starts MainActivity with the URL in the "URLSS" extra. The delete control removes the
 * item from the HisBookHelper store first and from the shared list only after that succeeds.
 */
package video.downloader.appcompany.cont.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import video.downloader.appcompany.R;
import video.downloader.appcompany.cont.database.HisBookHelper;
import video.downloader.appcompany.moder.URLItem;
import video.downloader.appcompany.viewer.MainActivity;

public class ListViewHisBookAdapter extends BaseAdapter {

    /**
     * Has to be an Activity, not just a Context, because finishWithResult calls setResult and
     * finish on it.
     */
    private Activity context;
    private ArrayList<URLItem> listItems;
    private LayoutInflater layoutInflater;

    @SuppressLint("WrongConstant")
    public ListViewHisBookAdapter(Activity context, ArrayList<URLItem> listItems) {
        this.context = context;
        this.listItems = listItems;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null){
            view = layoutInflater.inflate(R.layout.listview_his_book_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.llFinish = view.findViewById(R.id.ll_finish);
            viewHolder.tvTitle = view.findViewById(R.id.tv_title);
            viewHolder.tvUrl = view.findViewById(R.id.tv_url);
            viewHolder.rlDelete = view.findViewById(R.id.rl_delete);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The listeners capture this item and are reassigned on every bind, so reused rows act on
        // their current entry.
        final URLItem item = listItems.get(i);
        viewHolder.llFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(item);
            }
        });
        viewHolder.tvTitle.setText(item.getTitle());
        viewHolder.tvUrl.setText(item.getUrl());
        viewHolder.rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(item);
            }
        });
        viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the row background, this path leaves the current activity running and
                // sets no result.
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("URLSS", item.getUrl());
                context.startActivity(intent);

            }
        });
        viewHolder.tvUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("URLSS", item.getUrl());
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * The extra key depends on isBookmark, so the caller must read whichever of the two keys
     * matches the kind of item; RESULT_OK then finish returns control to the caller.
     */
    private void finishWithResult(URLItem urlItem) {
        Intent intent = new Intent();
        if (urlItem.isBookmark()) {
            intent.putExtra("resultUrlBookmarks", urlItem.getUrl());
        } else {
            intent.putExtra("resultUrlHistory", urlItem.getUrl());
        }
        context.setResult(Activity.RESULT_OK, intent);
        context.finish();
    }

    private void delete(URLItem urlItem){
        // The list is changed only when the store reports a successful delete; remove(Object)
        // drops the first entry equal to urlItem.
        if (HisBookHelper.getInstance(context).delete(urlItem)){
            listItems.remove(urlItem);
            notifyDataSetChanged();
            Toast.makeText(context, context.getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.cannot_delete), Toast.LENGTH_SHORT).show();
        }
    }

    private static class ViewHolder {
        TextView tvTitle;
        TextView tvUrl;
        RelativeLayout rlDelete;
        LinearLayout llFinish;
    }
}

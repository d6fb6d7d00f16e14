/*
 * Binds a list of downloaded VideoFile entries to rows, each showing a Glide-loaded thumbnail, a
 * name shortened by getNameByLength(30), the modification date and the duration. Tapping the
 * thumbnail or the info area plays the file through an ACTION_VIEW intent, and the share icon
 * sends it through a chooser. The settings icon opens a two-entry menu that leads to rename or
 * delete. Rename and delete change both the file on disk and the listItems list, then call
 * notifyDataSetChanged and ask MediaScannerConnection to rescan the affected paths. The list is
 * kept by reference, not copied, so the caller and the adapter share the same entries.
 */
package video.downloader.appcompany.cont.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import video.downloader.appcompany.R;
import video.downloader.appcompany.cont.util.FileUtils;
import video.downloader.appcompany.cont.util.VideoControl;
import video.downloader.appcompany.moder.VideoFile;
import video.downloader.appcompany.viewer.DownloadActivity;

public class ListViewDownloadAdapter extends BaseAdapter {

    /**
     * Host activity, used for inflating, Glide, dialogs, toasts and starting intents.
     */
    private DownloadActivity context;
    /**
     * Row positions index this list directly, and rename and delete mutate it in place.
     */
    private ArrayList<VideoFile> listItems;
    private LayoutInflater layoutInflater;
    /**
     * Latest settings menu, stored so that its item listener can dismiss it after an action is
     * chosen; each dialogSetting call replaces it.
     */
    private Dialog dialog;

    public ListViewDownloadAdapter(DownloadActivity context, ArrayList<VideoFile> listItems) {
        this.listItems = listItems;
        this.context = context;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when delete removes an earlier entry.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A recycled row carries its ViewHolder in its tag, so findViewById runs only when a row
        // is first inflated.
        ViewHolder viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.listview_down_loaded_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_studio_thumb = view.findViewById(R.id.iv_studio_thumb);
            viewHolder.ll_studio_info = view.findViewById(R.id.ll_studio_info);
            viewHolder.tv_studio_name = view.findViewById(R.id.tv_studio_name);
            viewHolder.tv_studio_date = view.findViewById(R.id.tv_studio_date);
            viewHolder.tv_studio_duration = view.findViewById(R.id.tv_studio_duration);
            viewHolder.iv_studio_share = view.findViewById(R.id.iv_studio_share);
            viewHolder.iv_studio_settings = view.findViewById(R.id.iv_studio_settings);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // The listeners below capture this file and are replaced on every bind, so a recycled row
        // never acts on the entry it showed before.
        final VideoFile file = listItems.get(i);
        Glide.with(context)
                .load(file.getPath())
                .into(viewHolder.iv_studio_thumb);
        viewHolder.tv_studio_name.setText(file.getNameByLength(30));
        viewHolder.tv_studio_date.setText(file.getLastModifiedString());
        viewHolder.tv_studio_duration.setText(VideoControl.getDurationInSecond(file.getDuration()));
        viewHolder.iv_studio_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(file);
            }
        });
        viewHolder.ll_studio_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(file);
            }
        });
        viewHolder.iv_studio_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(file.getPath());
            }
        });
        viewHolder.iv_studio_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the index rather than the file, because dialogSetting, rename and delete
                // all look entries up in listItems by position.
                dialogSetting(i);
            }
        });
        return view;
    }

    private static class ViewHolder {
        ImageView iv_studio_thumb;
        LinearLayout ll_studio_info;
        TextView tv_studio_name;
        TextView tv_studio_date;
        TextView tv_studio_duration;
        ImageView iv_studio_share;
        ImageView iv_studio_settings;
    }

//    ========================================================= Setting

    @SuppressLint("ResourceType")
    private void dialogSetting(final int idItem){
        // The menu is a plain ListView inside an AlertDialog; its entry order (rename at 0, delete
        // at 1) must match the cases of the switch below.
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[]{
                context.getResources().getString(R.string.rename),
                context.getResources().getString(R.string.delete),
        }));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        // The rename dialog is opened before the menu is dismissed; the two are
                        // separate dialogs, so closing the menu leaves the rename prompt showing.
                        dialogNewName(idItem);
                        if (dialog != null){
                            dialog.dismiss();
                        }
                        break;
                    case 1:
                        delete(idItem);
                        if (dialog != null){
                            dialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setCancelable(true);
        builder.setView(listView);
        // Stored in the field because the item listener runs later and has no other reference to
        // this dialog.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Keeps the directory and the extension and replaces only the base name: oldPath
     * "/sdcard/Download/clip.mp4" with type "mp4" and newName "holiday" gives lastIndexOf("/") at
     * the last slash and newPath "/sdcard/Download/holiday.mp4".
     */
    private void rename(int i, String newName){
        String oldName = listItems.get(i).getName();
        String oldPath = listItems.get(i).getPath();
        String type = listItems.get(i).getType();
        File file = new File(oldPath);
        int nameItem = oldPath.lastIndexOf("/");
        String newPath = oldPath.substring(0, nameItem + 1) + newName + "." + type;
        Log.i("myLog", newPath);
        // renameTo reports failure by returning false rather than throwing, and the list entry is
        // updated only on success, so the list and the disk stay in step.
        if (file.renameTo(new File(newPath))){
            listItems.get(i).setName(newName);
            listItems.get(i).setPath(newPath);
            this.notifyDataSetChanged();
            Toast.makeText(context, context.getResources().getString(R.string.rename) + " " + oldName + " to " + newName, Toast.LENGTH_SHORT).show();
            // Both paths are scanned so the media store drops the old entry and picks up the new
            // one.
            MediaScannerConnection.scanFile(context, new String[]{oldPath, newPath}, null, null);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.cannot_rename) + " " + oldName + " to " + newName, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prompts for a new name with a padded EditText; the positive button trims the input and
     * either warns or calls rename, and the dialog is dismissed in both cases.
     */
    private void dialogNewName(final int id){
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setPadding(10,15,10,15);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final EditText etRename = new EditText(this.context);
        etRename.setHint("New name...");
        etRename.setBackgroundResource(R.drawable.bg_edit_text);
        etRename.setTextColor(context.getResources().getColor(R.color.black));
        etRename.setPadding(5,10,5,10);
        linearLayout.addView(etRename);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setCancelable(true);
        builder.setView(linearLayout);
        builder.setPositiveButton(context.getResources().getString(R.string.rename), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = etRename.getText().toString().trim();
                // Input made only of spaces trims to "" and is treated as empty.
                if (newName.equals("")){
                    Toast.makeText(context, context.getResources().getString(R.string.war_new_name), Toast.LENGTH_SHORT).show();
                } else {
                    rename(id, newName);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The file is deleted first, and the list entry is removed only if FileUtils.deleteFile
     * reports success, so a failure leaves the row in place. remove(i) shifts later entries up one
     * place; notifyDataSetChanged rebinds the rows, so their listeners pick up the new positions.
     */
    private void delete(int i){
        String vName = listItems.get(i).getName();
        String vPath = listItems.get(i).getPath();
        if (FileUtils.deleteFile(vPath)){
            MediaScannerConnection.scanFile(context, new String[]{vPath}, null, null);
            listItems.remove(i);
            notifyDataSetChanged();
            Toast.makeText(context, context.getResources().getString(R.string.delete) + " " + vName, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.cannot_delete) + vName, Toast.LENGTH_SHORT).show();
        }
    }

//    ==================================================== play
    private void play(VideoFile videoFile){
        // ACTION_VIEW with a file Uri; if no installed app accepts it, the exception is caught
        // and a toast is shown instead of crashing.
        Intent play = new Intent(Intent.ACTION_VIEW);
        play.setDataAndType(Uri.fromFile(new File(videoFile.getPath())), "video/*");
        try {
            context.startActivity(play);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.cannot_open), Toast.LENGTH_SHORT).show();
        }
    }

//    ===================================================== share
    private void share(String path){
        Intent share = new Intent(Intent.ACTION_SEND);
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // A chooser is shown on every share instead of reusing a default target.
        context.startActivity(Intent.createChooser(share,"Share using..."));
    }
}

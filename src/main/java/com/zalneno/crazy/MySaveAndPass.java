/*
 * Lists the saved movie entries from shared.saveList, newest first, because list position p reads
 * element size−1−p. dataList and the adapter's list are the same object as shared.saveList, so a
 * removal in the delete dialog changes the shared list, is saved through shared.save, and is
 * redrawn by notifyDataSetChanged. A tap on a saved entry opens ShowPicture for it, and a long
 * press offers to delete it. The adapter is created on the first onResume and refreshed on every
 * resume.
 */
package com.zalneno.crazy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.crazy.base.CrazyHelper;
import com.zalneno.crazy.base.TheActivity;
import com.zalneno.crazy.http.InfoMovie;
import com.zalneno.crazy.widget.MyImageView;

import java.util.ArrayList;

public class MySaveAndPass extends TheActivity {
    // UI
    public ListView listView;
    // Data
    public ArrayList<Integer> dataList;

    // Other
    public int firstVisiblePosition;
    private int mIndex;
    public MyAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_pass_and_save);

        listView = (ListView) findViewById(R.id.listview);

        dataList = shared.saveList;
        // List visibility is decided once here from the starting size. It is not updated after
        // deletions.
        if (dataList.size() == 0) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adapter == null) {
            adapter = new MyAdapter(this, dataList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            listView.setOnItemLongClickListener(itemLongClickListener);
        }
        adapter.notifyDataSetChanged();
    }

    AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Maps the position back to the reversed list: for [3, 8, 5], position 0 gives 5. The
            // index is kept in mIndex so the delete dialog knows which value to remove. Only
            // entries that shared.fromSaveList accepts get the dialog.
            mIndex = dataList.get(dataList.size() - 1 - position);
            if (shared.fromSaveList(mIndex)) {
                showDeleteDialog();
            }
            return true;
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int index = dataList.get(dataList.size() - 1 - position);
            // Records the list's scroll position before ShowPicture opens.
            firstVisiblePosition = listView.getFirstVisiblePosition();
            if (shared.fromSaveList(index)) {
                playInputVoice();
                Intent intent = new Intent(MySaveAndPass.this, ShowPicture.class);
                intent.putExtra("index", index);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_scale_out);
            }
        }
    };

    /**
     * One row of the list: a 16:9 poster image, an overlay image of the same size, badge images
     * and a title.
     */
    public class MyItem extends LinearLayout {
        public MyImageView img;
        public ImageView img_p;
        public ImageView fromPass;
        public ImageView fromSave;
        public TextView titleView;
        public int index;
        public View titleContainer;

        public MyItem(Context context) {
            this(context, null);
        }

        public MyItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            LayoutInflater.from(context).inflate(R.layout.my_itm, this);
            img = (MyImageView) findViewById(R.id.img);
            img_p = (ImageView) findViewById(R.id.img_p);
            fromPass = (ImageView) findViewById(R.id.fromPass);
            fromSave = (ImageView) findViewById(R.id.fromSave);
            titleView = (TextView) findViewById(R.id.title);

            // Width is 19 × padding and height is width × 9 / 16 in integer maths. For example,
            // padding 20 gives 380 by 213. img_p takes its height from img's width, so both match.
            img.getLayoutParams().width = padding * 19;
            img.getLayoutParams().height = img.getLayoutParams().width * 9 / 16;
            img_p.getLayoutParams().width = padding * 19;
            img_p.getLayoutParams().height = img.getLayoutParams().width * 9 / 16;
        }

        /**
         * Save-list entries show their title with both badges hidden. Pass-list entries hide the
         * title and show the pass badge. An index in neither list keeps the visibilities a
         * recycled row already had.
         */
        public void init(int index) {
            this.index = index;
            InfoMovie info = CrazyHelper.getInfoFromAssets(index);
            img.init(index);
            titleView.setText(info.getName());

            if (shared.fromSaveList(index)) {
                titleView.setVisibility(View.VISIBLE);
                fromPass.setVisibility(View.GONE);
                fromSave.setVisibility(View.GONE);
            } else if (shared.fromPassList(index)) {
                titleView.setVisibility(View.GONE);
                fromSave.setVisibility(View.GONE);
                fromPass.setVisibility(View.VISIBLE);
            }

        }
    }

    public class MyAdapter extends BaseAdapter {
        ArrayList<Integer> list;
        Context context;

        public MyAdapter(Context context, ArrayList<Integer> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when Android supplies one, and init then overwrites its
            // content.
            MyItem item = (MyItem) (convertView == null ? new MyItem(context) : convertView);
            // 列表倒序显示
            int index = list.get(list.size() - position - 1);
            item.init(index);
            return item;
        }
    }

    public void showDeleteDialog() {

        Dialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.delete_save)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Boxing mIndex makes this remove(Object), which removes the first element
                        // with that value rather than the element at that position.
                        dataList.remove(new Integer(mIndex));
                        shared.save(dataList);
                        adapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(R.string.cancel, null).create();
        dialog.show();

    }

}

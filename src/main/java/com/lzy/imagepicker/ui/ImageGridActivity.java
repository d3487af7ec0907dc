/*
 * Grid screen that lists every image in the media store, newest first, lets the user toggle
 * selections up to the configured limit, and returns them to the caller. onCreate queries the
 * store once into images. It then builds an adapter that draws each cell through the shared
 * ImagePicker loader and frames selected cells, and wires item clicks to update selectedImages.
 * The confirm button packs selectedImages into the result Intent and finishes.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.prisano.hxk.R;

import java.util.ArrayList;

/**
 * 描    述：图片网格，点击选中或取消，完成后返回选中的图片
 */
public class ImageGridActivity extends Activity
{
    /**
     * Result code set on confirm. Callers must compare against this value rather than RESULT_OK.
     */
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private ImagePicker imagePicker;
    private ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * Holds the same ImageItem instances as images, so contains and remove work by instance.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        imagePicker = ImagePicker.getInstance();

        //所有图片，最新的在前
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty and the grid shows no cells.
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                images.add(item);
            }
            cursor.close();
        }

        // Each cell is a square one third of the screen width, e.g. 360 px on a 1080 px wide
        // display, and the same size is passed to the loader as the target size.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new BaseAdapter()
        {
            @Override
            public int getCount()
            {
                return images.size();
            }

            @Override
            public ImageItem getItem(int position)
            {
                return images.get(position);
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                ImageView imageView = (ImageView) convertView;
                // A recycled cell already has its size, scale type and padding, so only a new one
                // needs this setup.
                if (imageView == null)
                {
                    imageView = new ImageView(ImageGridActivity.this);
                    imageView.setLayoutParams(new GridView.LayoutParams(size, size));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setPadding(6, 6, 6, 6);
                }
                ImageItem item = getItem(position);
                //选中的图片加蓝色边框
                imageView.setBackgroundColor(selectedImages.contains(item) ? Color.BLUE : Color.TRANSPARENT);
                // The 6 px padding lets the background colour show as a frame around the picture.
                // ImagePicker must already hold a loader, since getImageLoader returns its field
                // unset otherwise.
                imagePicker.getImageLoader().displayImage(ImageGridActivity.this, item.path, imageView, size, size);
                return imageView;
            }
        };
        GridView gridView = findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                ImageItem item = images.get(position);
                // A tap on a selected image always deselects it, even at the limit. Only new picks
                // are blocked once selectedImages reaches getSelectLimit; e.g. with the default 9,
                // the tenth new tap shows the toast and changes nothing.
                if (selectedImages.contains(item))
                {
                    selectedImages.remove(item);
                } else if (selectedImages.size() >= imagePicker.getSelectLimit())
                {
                    Toast.makeText(ImageGridActivity.this, "最多选择" + imagePicker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
                } else
                {
                    selectedImages.add(item);
                }
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                // Confirming with nothing selected still returns the code, with an empty list.
                intent.putParcelableArrayListExtra(EXTRA_RESULT_ITEMS, selectedImages);
                setResult(RESULT_CODE_ITEMS, intent);
                finish();
            }
        });
    }
}

/*
 * Shows the device's images newest first in a grid, optionally led by a camera tile, and reports
 * picks to the host through ImageSelectCallback. onViewCreated reads the settings from the
 * arguments and starts a CursorLoader on MediaStore; onLoadFinished turns its rows into Image
 * objects for the inner adapter. In multi mode resultList holds the chosen paths and drives the
 * check marks. It is also checked against maxCount before an image is added or the camera starts.
 * The camera writes to tmpFile, which onActivityResult hands to the callback or deletes.
 */
package com.syvivel.qmy.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syvivel.qmy.R;
import com.syvivel.qmy.activity.MultiImageSelectorActivity;
import com.syvivel.qmy.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择网格：设备中的图片（新的在前），可选首格拍照；单选点一下即返回，多选最多选择max张
 * Arguments are the MultiImageSelectorActivity extras; the host activity is the ImageSelectCallback.
 */
public class MultiImageSelectorFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    private static final int LOADER_ALL = 0;
    private static final int REQUEST_CAMERA = 100;
    /**
     * Dividing the screen width by this gives itemSize, the side of each square cell.
     */
    private static final int GRID_COLUMNS = 3;

    /**
     * Order matters: onLoadFinished reads path, name, date, MIME type, size, width and height by
     * the indices 0 to 6 of this array.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT};

    /**
     * Set by casting the attached context in onAttach; a host that does not implement the
     * interface fails there with ClassCastException.
     */
    private ImageSelectCallback callback;
    private ImageGridAdapter adapter;
    // 已选图片路径
    private ArrayList<String> resultList = new ArrayList<>();
    private int mode;
    /**
     * With no argument this is 0, and in multi mode that blocks every selection and every camera
     * start.
     */
    private int maxCount;
    private boolean showCamera;
    /**
     * True when the picker was opened only to take a photo: the camera starts at once, and a
     * cancelled capture reports null.
     */
    private boolean openCamera;
    private int itemSize;
    // 拍照输出文件
    private File tmpFile;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (ImageSelectCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mis_fragment_multi_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        mode = args.getInt(MultiImageSelectorActivity.EXTRA_SELECT_COUNT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        maxCount = args.getInt(MultiImageSelectorActivity.EXTRA_MAX_SELECT_COUNT);
        showCamera = args.getBoolean(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        openCamera = args.getBoolean(MultiImageSelectorActivity.EXTRA_OPEN_CAMERA, false);
        ArrayList<String> defaultList = args.getStringArrayList(MultiImageSelectorActivity.EXTRA_DEFAULT_LIST);
        // Preselected paths are kept only in multi mode; in single mode resultList stays empty.
        if (mode == MultiImageSelectorActivity.MODE_MULTI && defaultList != null) {
            // A copy, so that the activity's own list is changed only through the callbacks.
            resultList = new ArrayList<>(defaultList);
        }
        // Based on the whole display width, e.g. 1080 / 3 = 360 px per cell side, whatever the
        // grid's own width.
        itemSize = getResources().getDisplayMetrics().widthPixels / GRID_COLUMNS;

        GridView grid = (GridView) view.findViewById(R.id.grid);
        adapter = new ImageGridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);

        // Starts the MediaStore query or reconnects to it; rows arrive later in onLoadFinished, so
        // the grid stays empty until then.
        getLoaderManager().initLoader(LOADER_ALL, null, this);
        // Opened for the camera only: the camera starts at once (not again after a recreation).
        if (openCamera && savedInstanceState == null) {
            showCameraAction();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every image in shared external storage with no filter, sorted by DATE_ADDED
        // descending so the newest comes first.
        return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        List<Image> images = new ArrayList<>();
        // The resolver answers null when there is no media provider.
        if (data != null && data.moveToFirst()) {
            do {
                Image image = new Image(
                        data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0])),
                        data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1])),
                        data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2])));
                image.mimeType = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[3]));
                image.size = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[4]));
                image.width = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[5]));
                image.height = data.getInt(data.getColumnIndexOrThrow(IMAGE_PROJECTION[6]));
                images.add(image);
            } while (data.moveToNext());
        }
        // Each delivery replaces the whole list, so when the loader delivers again after
        // MediaStore changes, the full grid is redrawn.
        adapter.setData(images);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are the adapter's; when the camera tile is shown it shifts every image by one.
        Image image = adapter.getItem(position);
        if (image == null) {
            // 拍照格
            showCameraAction();
            return;
        }
        // Single mode hands the image over at once and changes no selection state.
        if (mode == MultiImageSelectorActivity.MODE_SINGLE) {
            callback.onSingleImageSelected(image);
            return;
        }
        // Selection is keyed by path string, so a toggle adds or removes a path entry, not an
        // Image object.
        if (resultList.contains(image.path)) {
            resultList.remove(image.path);
            callback.onImageUnselected(image);
        } else {
            // The limit is checked only when adding: with maxCount 9 and 9 paths chosen, a tenth
            // tap shows a toast and changes nothing, while tapping a chosen image still removes
            // it.
            if (resultList.size() >= maxCount) {
                ToastUtils.show(R.string.mis_msg_amount_limit);
                return;
            }
            resultList.add(image.path);
            callback.onImageSelected(image);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 打开系统相机，照片写入tmpFile
     */
    private void showCameraAction() {
        // In multi mode a photo counts toward the limit, so the camera is refused when the
        // selection is already full.
        if (mode == MultiImageSelectorActivity.MODE_MULTI && resultList.size() >= maxCount) {
            ToastUtils.show(R.string.mis_msg_amount_limit);
            return;
        }
        Activity activity = getActivity();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles the capture intent.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtils.show(R.string.mis_msg_no_camera);
            return;
        }
        // A new timestamp-named path is used for each capture; new File only names it, and the
        // camera app writes the file.
        tmpFile = createTmpFile(activity);
        // From Android 7 a file:// uri may not leave the app; the camera gets a FileProvider uri.
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile needs a FileProvider declared under the authority package name plus
            // .fileprovider whose paths cover the directory createTmpFile picks; otherwise it
            // throws.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", tmpFile);
        } else {
            uri = Uri.fromFile(tmpFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private static File createTmpFile(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, so the app's
        // cache directory is the fallback.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // On success the captured file goes to the host; the fragment neither adds it to
            // resultList nor deletes it.
            callback.onCameraImageCaptured(tmpFile);
        } else {
            // Removes any file the camera may have created or partly written before the capture
            // was cancelled.
            if (tmpFile != null && tmpFile.exists()) {
                tmpFile.delete();
            }
            // Opened for the camera only: cancelling it closes the picker.
            if (openCamera) {
                callback.onCameraImageCaptured(null);
            }
        }
        // Cleared after each result so a later result never reports or deletes a stale file.
        tmpFile = null;
    }

    /**
     * Inner rather than static, because it reads the fragment's showCamera, mode, resultList and
     * itemSize on every call.
     */
    private class ImageGridAdapter extends BaseAdapter {

        private static final int TYPE_CAMERA = 0;
        private static final int TYPE_IMAGE = 1;

        private List<Image> images = new ArrayList<>();

        void setData(List<Image> images) {
            this.images = images;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The camera tile adds one cell in front, e.g. 20 images give 21 cells.
            return showCamera ? images.size() + 1 : images.size();
        }

        /**
         * @return null for the camera tile
         */
        @Override
        public Image getItem(int position) {
            if (showCamera) {
                // Position 0 is the camera tile, so image i sits at position i + 1.
                return position == 0 ? null : images.get(position - 1);
            }
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types stop the list from recycling a camera cell into an image position, or
            // the reverse.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return showCamera && position == 0 ? TYPE_CAMERA : TYPE_IMAGE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == TYPE_CAMERA) {
                if (convertView == null) {
                    convertView = inflateItem(R.layout.mis_list_item_camera, parent);
                }
                return convertView;
            }
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflateItem(R.layout.mis_list_item_image, parent);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
                holder.mask = convertView.findViewById(R.id.mask);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Image image = getItem(position);
            // Both branches set the check mark and mask, because a recycled cell may carry either
            // state.
            if (mode == MultiImageSelectorActivity.MODE_MULTI) {
                boolean selected = resultList.contains(image.path);
                holder.checkmark.setVisibility(View.VISIBLE);
                holder.checkmark.setImageResource(selected ? R.drawable.mis_btn_selected : R.drawable.mis_btn_unselected);
                holder.mask.setVisibility(selected ? View.VISIBLE : View.GONE);
            } else {
                holder.checkmark.setVisibility(View.GONE);
                holder.mask.setVisibility(View.GONE);
            }
            // Glide.with the fragment ties loading to its lifecycle; the thumbnail is sized
            // itemSize by itemSize, centre-cropped, with the placeholder shown until it loads.
            Glide.with(MultiImageSelectorFragment.this)
                    .load(new File(image.path))
                    .placeholder(R.drawable.default_img)
                    .override(itemSize, itemSize)
                    .centerCrop()
                    .into(holder.image);
            return convertView;
        }

        /**
         * Grid cells are squares a third of the screen wide.
         */
        private View inflateItem(int layoutResId, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            // Replacing the inflated params with AbsListView.LayoutParams applies the fixed
            // itemSize height, while the width follows the column.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemSize));
            return view;
        }
    }

    private static class ViewHolder {
        ImageView image;
        ImageView checkmark;
        View mask;
    }

    /**
     * 选图回调，由宿主Activity实现
     */
    public interface ImageSelectCallback {

        /** 单选模式下选中了一张 */
        void onSingleImageSelected(Image image);

        /** 多选模式下选中 */
        void onImageSelected(Image image);

        /** 多选模式下取消选中 */
        void onImageUnselected(Image image);

        /** 拍照完成，取消时为null */
        void onCameraImageCaptured(File file);
    }

    /**
     * 图片信息；time为添加时间（秒）
     */
    public static class Image implements Parcelable {
        /**
         * The file path from the DATA column, and the only field used for equality, selection and
         * thumbnail loading.
         */
        public String path;
        public String name;
        public long time;
        public int width;
        public int height;
        public long size;
        public String mimeType;

        public Image(String path, String name, long time) {
            this.path = path;
            this.name = name;
            this.time = time;
        }

        /**
         * Reads the fields in the order writeToParcel writes them; changing the order on one side
         * alone corrupts every later field.
         */
        protected Image(Parcel in) {
            path = in.readString();
            name = in.readString();
            time = in.readLong();
            width = in.readInt();
            height = in.readInt();
            size = in.readLong();
            mimeType = in.readString();
        }

        /**
         * One picture is one path, whichever load of the list the object came from.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof Image && TextUtils.equals(path, ((Image) o).path);
        }

        /**
         * Hashes only the path to agree with equals; a null path hashes to 0 and equals another
         * image whose path is null.
         */
        @Override
        public int hashCode() {
            return path == null ? 0 : path.hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeString(name);
            dest.writeLong(time);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeLong(size);
            dest.writeString(mimeType);
        }

        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };
    }
}

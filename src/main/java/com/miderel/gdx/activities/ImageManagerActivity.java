/*
 * Lets the user view, add, replace and delete images held in a shared static list, and keeps that
 * list in step with a project's "images" directory. loadImages fills the list from the directory's
 * decodable files, onCreate wraps that same list in an adapter, and saveImages later copies
 * outside files in and deletes files that left the list. Adding and editing share one dialog.
 * Tapping its picture starts a gallery pick, onActivityResult writes the chosen path into
 * imagePath and updates the dialog's preview and name field, and the positive button then builds
 * or updates an Image from that state. The static view and path fields always hold the most
 * recently opened dialog's state.
 */
package com.miderel.gdx.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miderel.gdx.R;
import com.miderel.gdx.custom.CustomListView;
import com.miderel.gdx.utils.FileUtil;
import com.miderel.gdx.utils.GdxUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ImageManagerActivity extends AppCompatActivity {

    public static CustomListView lvImages;
    public static ImagesAdapter adapter;
    /**
     * Newest-first list shared by the adapter, the name checks and saveImages; loadImages must run
     * before onCreate, because it swaps in a new list object that an adapter built earlier would
     * not see.
     */
    public static ArrayList<Image> images;
    /**
     * The static views below point into the dialog that addOrEditImage built last, and
     * onActivityResult writes into them.
     */
    public static EditText etImageName;
    public static ImageView ivImage;
    /**
     * Absolute path of the picked or edited image; the name check and the positive button append
     * the format that getFileFormat derives from this file's name.
     */
    public static String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_manager);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        adapter = new ImagesAdapter(images);

        lvImages = (CustomListView) findViewById(R.id.lv_images);
        lvImages.setAdapter(adapter);

        // The add button opens the shared dialog in add mode by passing no image.
        findViewById(R.id.fab_add_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOrEditImage(null);
            }
        });
    }

    /**
     * Builds and shows the add/edit dialog; a null image means add mode, and a non-null one is
     * changed in place when the user saves.
     */
    private void addOrEditImage(final Image image) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        int pd = GdxUtil.getDip(this, 8);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(pd, pd, pd, pd);

        TextView tvHeader = new TextView(this);
        tvHeader.setTextColor(getResources().getColor(R.color.color_primary));
        tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        tvHeader.setTypeface(null, Typeface.BOLD);
        tvHeader.setText(image != null ? "Edit Image" : "Add Image");
        tvHeader.setPadding(pd, pd, pd, pd);
        layout.addView(tvHeader, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int w = GdxUtil.getDip(this, 100);
        int h = GdxUtil.getDip(this, 100);
        ivImage = new ImageView(this);
        ivImage.setBackgroundColor(Color.BLACK);
        ivImage.setImageResource(R.drawable.ic_add_white);
        ivImage.setPadding(pd, pd, pd, pd);
        layout.addView(ivImage, w, h);
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 0 means add and 1 means edit; onActivityResult fills and enables
                // the name field only for 0, so in edit mode only the picture and path can change.
                startActivityForResult(intent, image != null ? 1 : 0);
            }
        });

        etImageName = new EditText(this);
        etImageName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        etImageName.setHint("Enter image name");
        // Stays disabled until an add-mode pick enables it, and is never enabled in edit mode.
        etImageName.setEnabled(false);
        etImageName.setSingleLine();
        layout.addView(etImageName, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        etImageName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // The name holds one or more letters, digits and underscores.
                // Together with the picked file's format it must not equal any existing image
                // name, compared case-sensitively.
                boolean isValid = text.matches("[a-zA-Z0-9_]+");
                isValid = isValid && !containsImageNameInList(text + FileUtil.getFileFormat(new File(imagePath).getName()));
                // This works only because every text change comes after dlg.show(), since the
                // dialog's buttons exist only once it is shown.
                dlg.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(isValid);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Null listeners just create the buttons; the positive button's real behaviour is set
        // after show, which bypasses the dialog's automatic dismiss.
        dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
        dlg.setButton(AlertDialog.BUTTON_POSITIVE, image != null ? "Save" : "Add", (DialogInterface.OnClickListener) null);
        dlg.setView(layout);
        // Must precede getButton below, which relies on the buttons created by show.
        dlg.show();

        // Prefilling the name triggers the watcher, which disables the button because the image's
        // own name is already in the list, for example "cat" plus the format of "cat.png" matches
        // "cat.png".
        if (image != null) {
            imagePath = image.getImagePath();
            ivImage.setImageBitmap(image.getImage());
            etImageName.setText(FileUtil.getSimpleFileName(image.getImageName()));
            etImageName.setSelection(etImageName.length());
        }

        Button btnDialog = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
        // Runs after the prefill, so in edit mode it re-enables the button the watcher just
        // disabled; in add mode the button stays off until a valid name is typed.
        btnDialog.setEnabled(image != null);
        // Replacing the button's click listener means the dialog closes only through dlg.dismiss()
        // at the end of this handler.
        btnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imageName = etImageName.getText().toString() + FileUtil.getFileFormat(new File(imagePath).getName());
                // Editing keeps the stored name and updates only the path and bitmap, so the
                // computed imageName is used only when adding.
                if (image != null) {
                    image.setImagePath(imagePath);
                    image.setImage(((BitmapDrawable) ivImage.getDrawable()).getBitmap());
                    adapter.notifyDataSetChanged();
                    GdxUtil.showToast(getApplicationContext(), "Edit complete");
                } else {
                    Image i = new Image();
                    i.setImagePath(imagePath);
                    i.setImageName(imageName);
                    i.setImage(((BitmapDrawable) ivImage.getDrawable()).getBitmap());
                    // New images go to the front, keeping the list newest first, and
                    // setSelection(0) scrolls the list to show them.
                    images.add(0, i);
                    adapter.notifyDataSetChanged();

                    lvImages.setSelection(0);
                    GdxUtil.showToast(getApplicationContext(), "Add complete");
                }
                dlg.dismiss();
            }
        });

        // Margins are set after addView because the EditText's layout params exist only once it
        // has been added to the LinearLayout.
        int margin = GdxUtil.getDip(this, 16);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) etImageName.getLayoutParams();
        params.setMargins(margin, 0, margin, 0);
    }

    /**
     * Linear scan with exact string equality; saveImages uses it to decide which directory files
     * to keep.
     */
    public static boolean containsImagePathInList(String imagePath) {
        for (Image image : images) {
            if (imagePath.equals(image.getImagePath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact, case-sensitive match against stored file names such as "cat.png", used by the
     * dialog's name check.
     */
    public static boolean containsImageNameInList(String imageName) {
        for (Image image : images) {
            if (imageName.equals(image.getImageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing directory makes listFiles return null, which leaves the list empty. Each file that
     * BitmapFactory decodes is inserted at index 0, so the list is in reverse listFiles order, and
     * files that fail to decode are skipped.
     */
    public static void loadImages(String projectDirectoryPath) {
        File[] imageFiles = new File(projectDirectoryPath + "/images").listFiles();
        images = new ArrayList<Image>();
        if (imageFiles != null) {
            for (File file : imageFiles) {
                if (file.isFile()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap != null) {
                        Image image = new Image();
                        image.setImagePath(file.getAbsolutePath());
                        image.setImageName(file.getName());
                        image.setImage(bitmap);
                        images.add(0, image);
                    }
                }
            }
        }
    }

    public static void saveImages(String projectDirectoryPath) {
        File imageDirectory = new File(projectDirectoryPath + "/images");
        // Nothing is copied or deleted when the directory neither exists nor can be created.
        if (imageDirectory.exists() || imageDirectory.mkdir()) {
            // Reversed so files are copied oldest first; the second reverse at 224 restores the
            // newest-first order for the adapter.
            Collections.reverse(images);

            // Copy images from outside the directory into it
            for (Image image : images) {
                File file = new File(imageDirectory + "/" + image.getImageName());
                // Only images whose file lies outside the directory are copied in, under their
                // list name. Repointing the path afterwards makes the delete pass below recognise
                // the copy as kept.
                if (!imageDirectory.getAbsolutePath().equals(new File(image.getImagePath()).getParent())) {
                    FileUtil.copyFile(image.getImagePath(), file.getAbsolutePath());
                    image.setImagePath(file.getAbsolutePath());
                }
            }

            Collections.reverse(images);

            // Delete files that are no longer in the list
            File[] imageFiles = imageDirectory.listFiles();
            for (File file : imageFiles) {
                BitmapFactory.decodeFile(file.getAbsolutePath());
                if (!containsImagePathInList(file.getAbsolutePath())) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Adapter over the shared list; each row has an options panel opened by a dropdown animation.
     */
    private class ImagesAdapter extends ArrayAdapter<Image> {

        /**
         * Height of the options panel, measured once from the first laid-out row and reused for
         * all later rows; 0 means not yet measured.
         */
        private int layoutHeight;

        public ImagesAdapter(ArrayList<Image> list) {
            super(ImageManagerActivity.this, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call but used only when no recycled view is passed
            // in.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.image_item, null);
            final Image image = getItem(position);

            if (convertView == null) {
                convertView = view;
            }

            final ImageView imgDropdown = (ImageView) convertView.findViewById(R.id.img_dropdown);
            final LinearLayout layoutOptions = (LinearLayout) convertView.findViewById(R.id.layout_options);
            ImageView ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            TextView tvImageName = (TextView) convertView.findViewById(R.id.tv_image_name);

            ivImage.setImageBitmap(GdxUtil.createScaledBitmap(image.getImage()));
            tvImageName.setText(image.getImageName());

            if (layoutHeight != 0) {
                GdxUtil.setupDropdownAnimation(imgDropdown, layoutOptions, layoutHeight);
            } else {
                // Waits for the first layout so the panel has a real height, then removes itself
                // so the measurement and setup run only once for this row.
                layoutOptions.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        layoutOptions.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        layoutHeight = layoutOptions.getHeight();
                        GdxUtil.setupDropdownAnimation(imgDropdown, layoutOptions, layoutHeight);
                    }
                });
            }

            View layoutEdit = convertView.findViewById(R.id.layout_edit);
            layoutEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addOrEditImage(image);
                }
            });

            View layoutDelete = convertView.findViewById(R.id.layout_delete);
            layoutDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removing through the adapter also removes from the shared list,
                            // since the adapter wraps it; the file itself is deleted only by the
                            // next saveImages.
                            remove(image);
                            notifyDataSetChanged();
                            GdxUtil.showToast(getApplicationContext(), "Delete complete");
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(ImageManagerActivity.this);
                    builder.setTitle("Delete Image");
                    builder.setMessage("Are you sure you want to delete this image?");
                    builder.setPositiveButton("Delete", listener);
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                }
            });

            // A tap and a long press both toggle the options panel; returning true stops the long
            // press from also counting as a click.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GdxUtil.startDropdownAnimation(imgDropdown, layoutOptions, layoutHeight);
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    GdxUtil.startDropdownAnimation(imgDropdown, layoutOptions, layoutHeight);
                    return true;
                }
            });

            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks change nothing. For a picked item, the MediaStore DATA column gives the
        // file path used for the decode check and for saving.
        if (RESULT_OK == resultCode) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
            if (cursor.moveToFirst()) {
                imagePath = cursor.getString(0);
                // The preview, and in add mode the name field, update only when the file decodes
                // as a bitmap.
                if (BitmapFactory.decodeFile(imagePath) != null) {
                    ivImage.setImageURI(data.getData());
                    if (requestCode == 0) {
                        // In add mode the name field is prefilled from the file name; setting the
                        // text runs the watcher, so the positive button reflects the name check at
                        // once.
                        etImageName.setText(FileUtil.getSimpleFileName(new File(imagePath).getName()));
                        etImageName.setSelection(etImageName.length());
                        etImageName.setEnabled(true);
                    }
                }
            }
            cursor.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow acts like back, and every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Holder for one list entry: the file's current path, the file name it has or will get in the
     * images directory, and its decoded bitmap.
     */
    public static class Image {
        private String imagePath;
        private String imageName;
        private Bitmap image;

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }

        public String getImageName() {
            return imageName;
        }

        public void setImage(Bitmap image) {
            this.image = image;
        }

        public Bitmap getImage() {
            return image;
        }
    }
}

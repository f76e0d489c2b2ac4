/*
 * Keeps a project's sound list in static fields so that loadSounds, this screen and saveSounds all
 * work on one shared list. loadSounds fills the list from the project's sounds folder. The
 * activity shows the list through SoundsAdapter and lets the user add, edit or delete entries in
 * dialogs. saveSounds then copies entries whose files live elsewhere into that folder and deletes
 * folder files that no entry points to. A file pick goes out through the system picker and comes
 * back in onActivityResult, which writes into the static dialog fields that addOrEditSound
 * created.
 */
package com.miderel.gdx.activities;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class SoundManagerActivity extends AppCompatActivity {

    /**
     * Path of the audio file chosen in the open dialog. addOrEditSound sets it when editing and
     * onActivityResult sets it after a pick; the name check and the save button read it.
     */
    public static String soundPath;
    /**
     * The name field of the most recently built dialog, replaced on each addOrEditSound call so
     * that onActivityResult can fill it.
     */
    public static EditText etSoundName;
    /**
     * The shared list, shown with index 0 at the top. loadSounds replaces it and saveSounds writes
     * it back to disk.
     */
    public static ArrayList<Sound> sounds;
    public static ImageView ivSoundThumbnail;
    public static CustomListView lvSounds;
    public static SoundsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sound_manager);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        // ArrayAdapter keeps the list object it is given, so loadSounds must run before this; a
        // list it builds later is not seen by this adapter.
        adapter = new SoundsAdapter(sounds);

        lvSounds = (CustomListView) findViewById(R.id.lv_sounds);
        lvSounds.setAdapter(adapter);

        findViewById(R.id.fab_add_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addOrEditSound(null);
            }
        });
    }

    /**
     * Builds the add or edit dialog in code; a null sound means add. Tapping the thumbnail opens
     * the audio picker, and the result arrives in onActivityResult.
     */
    private void addOrEditSound(final Sound sound) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();

        int padding = GdxUtil.getDip(this, 8);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView tvTitle = new TextView(this);
        tvTitle.setTextColor(getResources().getColor(R.color.color_primary));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        tvTitle.setTypeface(null, Typeface.BOLD);
        tvTitle.setText(sound != null ? "Edit Sound" : "Add Sound");
        tvTitle.setPadding(padding, padding, padding, padding);

        layout.addView(tvTitle, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int imgWidth = GdxUtil.getDip(this, 100);
        int imgHeight = GdxUtil.getDip(this, 100);

        ivSoundThumbnail = new ImageView(this);
        ivSoundThumbnail.setBackgroundColor(Color.BLACK);
        ivSoundThumbnail.setImageResource(R.drawable.ic_add_white);
        ivSoundThumbnail.setPadding(padding, padding, padding, padding);

        layout.addView(ivSoundThumbnail, imgWidth, imgHeight);

        ivSoundThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent soundPicker = new Intent(Intent.ACTION_GET_CONTENT);
                soundPicker.setType("audio/*");
                // Request code 1 marks an edit and 0 an add; onActivityResult enables the name
                // field only for 0.
                startActivityForResult(soundPicker, sound != null ? 1 : 0);
            }
        });

        etSoundName = new EditText(this);
        etSoundName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        etSoundName.setHint("Enter sound name");
        // Only onActivityResult for an add enables this field, so an edit can change the file and
        // art but never the name.
        etSoundName.setEnabled(false);
        etSoundName.setSingleLine();

        layout.addView(etSoundName, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        etSoundName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                String soundName = charSequence.toString();

                // The name holds one or more letters, digits and underscores, and the name plus the
                // picked file's format must not match an existing entry. This reads soundPath, so
                // soundPath must be set before any setText on this field.
                boolean enableBtnSave = soundName.matches("[a-zA-Z0-9_]+") && !containsSoundNameInList(soundName.concat(FileUtil.getFileFormat(new File(soundPath).getName())));
                dlg.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(enableBtnSave);
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // The buttons get null listeners here and the save logic is set on the Button after show,
        // so a click on save does not close the dialog by itself; only the handler's dismiss does.
        dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
        dlg.setButton(AlertDialog.BUTTON_POSITIVE, sound != null ? "Save" : "Add", (DialogInterface.OnClickListener) null);
        dlg.setView(layout);
        // Must come before getButton, which has no button until the dialog is shown, and before
        // the setText below, whose text watcher calls getButton.
        dlg.show();

        if (sound != null) {
            // An edit starts from the sound's current file, so saving without a new pick keeps it.
            soundPath = sound.getSoundPath();

            ivSoundThumbnail.setImageBitmap(sound.getSoundAlbumArt());

            // This setText runs the name check, which finds the sound's own entry in the list and
            // disables the save button.
            etSoundName.setText(FileUtil.getSimpleFileName(sound.getSoundName()));
            etSoundName.setSelection(etSoundName.length());
        }

        Button btnSave = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
        // Runs after the setText above, so in edit mode it re-enables the button that the name
        // check turned off on the sound's own name. In add mode the button stays off until a
        // valid, unused name is typed.
        btnSave.setEnabled(sound != null);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored name is the typed text plus the picked file's format; only the add
                // branch uses it.
                String soundName = etSoundName.getText().toString() + FileUtil.getFileFormat(new File(soundPath).getName());

                if (sound != null) {
                    sound.setSoundPath(soundPath);
                    // The cast holds whenever save is enabled: both the edit path and a pick put a
                    // bitmap into the thumbnail with setImageBitmap.
                    sound.setSoundAlbumArt(((BitmapDrawable) ivSoundThumbnail.getDrawable()).getBitmap());

                    adapter.notifyDataSetChanged();

                    GdxUtil.showToast(getApplicationContext(), "Edit complete");
                } else {
                    Sound temp = new Sound();
                    temp.setSoundPath(soundPath);
                    temp.setSoundName(soundName);
                    temp.setSoundAlbumArt(((BitmapDrawable) ivSoundThumbnail.getDrawable()).getBitmap());

                    // New sounds go to the front of the list, and setSelection(0) scrolls the list
                    // to show them.
                    sounds.add(0, temp);

                    adapter.notifyDataSetChanged();
                    lvSounds.setSelection(0);

                    GdxUtil.showToast(getApplicationContext(), "Add complete");
                }

                dlg.dismiss();
            }
        });

        // The margins are set after addView, because a view has no layout params until it is
        // added. LinearLayout gives it params that support margins.
        int margin = GdxUtil.getDip(this, 16);
        ((ViewGroup.MarginLayoutParams) etSoundName.getLayoutParams()).setMargins(margin, 0, margin, 0);
    }

    /**
     * Exact string match against each entry's path; saveSounds passes absolute paths, and entries
     * hold absolute paths after saving.
     */
    private static boolean containsSoundPathInList(String soundPath) {
        for (Sound sound : sounds) {
            if (soundPath.equals(sound.getSoundPath())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Case-sensitive match of the full stored name, extension included.
     */
    private static boolean containsSoundNameInList(String soundName) {
        for (Sound sound : sounds) {
            if (soundName.equals(sound.getSoundName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the file's embedded picture, or the bundled sound drawable when the file has none.
     */
    public static Bitmap getSoundAlbumArt(Context context, Uri uri) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(context, uri);
        byte[] soundAlbumArtBytes = mediaMetadataRetriever.getEmbeddedPicture();
        // release can throw IOException on newer SDKs; the failure is ignored because the picture
        // bytes were already read.
        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {}

        if (soundAlbumArtBytes != null) {
            return BitmapFactory.decodeByteArray(soundAlbumArtBytes, 0, soundAlbumArtBytes.length);
        } else {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.sound);
        }
    }

    /**
     * Replaces the shared list. A missing or unreadable folder gives an empty list, because
     * listFiles returns null, and subfolders are skipped.
     */
    public static void loadSounds(Context context, String projectPath) {
        File soundsDir = new File(projectPath + "/sounds");

        File[] soundsList = soundsDir.listFiles();

        sounds = new ArrayList<>();

        if (soundsList != null) {
            for (File file : soundsList) {
                if (file.isFile()) {
                    // A file counts as a sound only if MediaPlayer can open it; create returns
                    // null otherwise. The test player is released at once.
                    MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.fromFile(file));
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        Sound sound = new Sound();
                        sound.setSoundPath(file.getAbsolutePath());
                        sound.setSoundName(file.getName());
                        sound.setSoundAlbumArt(getSoundAlbumArt(context, Uri.fromFile(file)));

                        // Adding at index 0 stores the files in reverse of the folder listing
                        // order.
                        sounds.add(0, sound);
                    }
                }
            }
        }
    }

    /**
     * Writes the list back to the project's sounds folder, using each entry's name as its file
     * name in the folder.
     */
    public static void saveSounds(Context context, String projectPath) {
        File soundsDir = new File(projectPath + "/sounds");
        // Nothing is saved or deleted if the folder neither exists nor can be created.
        if (soundsDir.exists() || soundsDir.mkdir()) {
            File targetSoundFile;

            // The list is walked from its last entry to its first and then reversed back, so its
            // order is the same on return.
            Collections.reverse(SoundManagerActivity.sounds);

            for (Sound sound : SoundManagerActivity.sounds) {
                targetSoundFile = new File(soundsDir + "/" + sound.getSoundName());

                // Files already in the folder are left in place. For any other file, the file is
                // copied to folder/name and the entry is pointed at the copy; a folder file with
                // that name is overwritten.
                if (!soundsDir.getAbsolutePath().equals(new File(sound.getSoundPath()).getParent())) {
                    FileUtil.copyFile(sound.getSoundPath(), targetSoundFile.getAbsolutePath());

                    sound.setSoundPath(targetSoundFile.getAbsolutePath());
                }
            }
            Collections.reverse(SoundManagerActivity.sounds);

            // Folder files that no entry points to are deleted, which removes deleted sounds and
            // the old files of edited sounds.
            File[] soundsList = soundsDir.listFiles();

            for (File file : soundsList) {
                if (!containsSoundPathInList(file.getAbsolutePath())) {
                    file.delete();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK == resultCode) {
            MediaPlayer mediaPlayer = MediaPlayer.create(this, data.getData());
            if (mediaPlayer != null) {
                mediaPlayer.release();
                // Set before the setText below, which fires onTextChanged and reads soundPath. A
                // file Uri names the sound's file; any other (a phone picker's content Uri) is
                // copied into the app's tmp folder first.
                soundPath = ContentResolver.SCHEME_FILE.equals(data.getData().getScheme())
                        ? new File(data.getData().getPath()).getAbsolutePath()
                        : copyToTemporaryDir(data.getData());

                // The thumbnail shows the picked file's embedded art, or the default sound image.
                ivSoundThumbnail.setImageBitmap(getSoundAlbumArt(this, data.getData()));

                // Request code 0 means a new sound is being added; only then is the name editable
                if (requestCode == 0) {
                    // The picked file's name is the default, and this setText runs the name check,
                    // so save is enabled only if that name is valid and not already in the list.
                    etSoundName.setText(FileUtil.getSimpleFileName(new File(soundPath).getName()));
                    etSoundName.setSelection(etSoundName.length());
                    etSoundName.setEnabled(true);
                }
            }
        }
    }

    /**
     * Copies the Uri's content into the app's tmp folder under the name the content provider
     * gives it, and returns the copy's path.
     */
    private String copyToTemporaryDir(Uri uri) {
        // Reads the provider's display name to name the copy. A later pick with the same display
        // name overwrites the earlier copy.
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        cursor.moveToFirst();
        File file = new File(GdxUtil.temporaryDir, cursor.getString(0));
        cursor.close();
        // The tmp folder must exist before FileOutputStream opens the file. If the copy fails, the
        // path is still returned.
        FileUtil.makeDir(GdxUtil.temporaryDir);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            GdxUtil.copyInputStreamToOutputStream(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item; only home is acted on, and it goes back.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    /**
     * One list entry: the current file path, the stored name with its extension, and the album art
     * bitmap.
     */
    public static class Sound {

        private String soundPath, soundName;
        private Bitmap soundAlbumArt;

        public void setSoundPath(String soundPath) {
            this.soundPath = soundPath;
        }

        public String getSoundPath() {
            return soundPath;
        }

        public void setSoundName(String soundName) {
            this.soundName = soundName;
        }

        public String getSoundName() {
            return soundName;
        }

        public void setSoundAlbumArt(Bitmap soundAlbumArt) {
            this.soundAlbumArt = soundAlbumArt;
        }

        public Bitmap getSoundAlbumArt() {
            return soundAlbumArt;
        }
    }

    /**
     * Binds the list rows. Each row has a dropdown panel of options whose height is measured once
     * and reused.
     */
    private class SoundsAdapter extends ArrayAdapter<Sound> {

        /**
         * Options panel height, taken from the first row laid out. A value of 0 means it has not
         * been measured yet.
         */
        private int layoutHeight;

        public SoundsAdapter(ArrayList<Sound> sounds) {
            super(SoundManagerActivity.this, 0, sounds);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call but used only when there is no recycled row.
            // Every child view and listener is re-bound on each call, so a recycled row acts on
            // the sound at its new position.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.sound_item, null);

            final Sound sound = getItem(position);

            if (convertView == null) {
                convertView = view;
            }

            final ImageView imgDropdown = (ImageView) convertView.findViewById(R.id.img_dropdown);

            final LinearLayout layoutOptions = (LinearLayout) convertView.findViewById(R.id.layout_options);

            ImageView ivSoundAlbumArt = (ImageView) convertView.findViewById(R.id.iv_sound_album_art);
            ivSoundAlbumArt.setImageBitmap(GdxUtil.createScaledBitmap(sound.getSoundAlbumArt()));

            TextView tvSoundName = (TextView) convertView.findViewById(R.id.tv_sound_name);
            tvSoundName.setText(sound.getSoundName());

            // Before the first measurement, setup waits for layout, because the panel's height is
            // 0 until it has been laid out.
            if (layoutHeight != 0) {
                GdxUtil.setupDropdownAnimation(imgDropdown, layoutOptions, layoutHeight);
            } else {
                layoutOptions.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes it run once per row instead of on
                        // every later layout pass.
                        layoutOptions.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        layoutHeight = layoutOptions.getHeight();

                        GdxUtil.setupDropdownAnimation(imgDropdown, layoutOptions, layoutHeight);
                    }
                });
            }

            convertView.findViewById(R.id.layout_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addOrEditSound(sound);
                }
            });

            convertView.findViewById(R.id.layout_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // ArrayAdapter.remove takes the entry out of the shared sounds list;
                            // its file is deleted only by the next saveSounds.
                            remove(sound);

                            notifyDataSetChanged();

                            GdxUtil.showToast(getApplicationContext(), "Delete complete");
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(SoundManagerActivity.this);
                    builder.setTitle("Delete Sound");
                    builder.setMessage("Are you sure you want to delete this sound?");
                    builder.setPositiveButton("Delete", listener);
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                }
            });

            // A click and a long click both toggle the row's options panel.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GdxUtil.startDropdownAnimation(imgDropdown, layoutOptions, layoutHeight);
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    GdxUtil.startDropdownAnimation(imgDropdown, layoutOptions, layoutHeight);

                    return true;
                }
            });

            return convertView;
        }
    }
}

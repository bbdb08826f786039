// Stand-in for the device's gallery: answers the upload screens' ACTION_PICK for image/* (see the
// manifest) with a list of the pictures in the device's Pictures and DCIM folders, newest first; a
// tap returns the chosen picture as a file: Uri, back returns nothing.
package standin.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GalleryActivity extends Activity {

	private final List<File> pictures = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (String folder : new String[] { Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM }) {
			// Only files lying directly in each folder are listed. Pictures in subfolders, such as
			// the camera's own folder under DCIM, are not reached, though a device's gallery shows
			// them.
			File[] files = Environment.getExternalStoragePublicDirectory(folder).listFiles();
			for (File file : files == null ? new File[0] : files) {
				String name = file.getName().toLowerCase();
				if (file.isFile() && name.matches(".*\\.(png|jpe?g|gif)")) {
					pictures.add(file);
				}
			}
		}
		Collections.sort(pictures, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		List<String> names = new ArrayList<String>();
		for (File file : pictures) {
			names.add(file.getName());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().setData(Uri.fromFile(pictures.get(position))));
				finish();
			}
		});
		setContentView(list);
	}
}

/*
 * Renders recharge operators in a spinner, with a header at position 0 and a service name and icon
 * on every other row. The icon is resolved in order: first a bundled drawable named prefix plus
 * operator id, then a jpg with that name under the app's folder in the storage directory chosen in
 * the constructor. If neither exists, the row shows a placeholder and asks BasePage to download
 * the image.
 */
package com.garvaren.adapter;

import android.app.Activity;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.garvaren.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class SPAdapterRecharge extends ArrayAdapter<OperatorListGeSe> {
	private Activity context;
	ArrayList<OperatorListGeSe> data = null;
	private BasePage baseP;
	private File extBaseDir;
	/**
	 * Prepended to each operator id to form both the drawable name and the file name.
	 */
	private  String prefix;
	int layoutResourceId;

	public SPAdapterRecharge(Activity context,int resource, ArrayList<OperatorListGeSe> data,String fix) {
		super(context, resource, data);
		this.context = context;
		this.data = data;
		this.layoutResourceId = resource;
		baseP = new BasePage();
		prefix = fix;

		// The base directory is chosen once, here; every later bind looks for files under it.
		if (baseP.checkExternalStorage()) {
			extBaseDir = Environment.getExternalStorageDirectory();
		} else {
			extBaseDir = Environment.getDataDirectory();
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Nullable
	@Override
	public OperatorListGeSe getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		View row = inflater.inflate(layoutResourceId, parent, false);
		listHolder holder = new listHolder();
		holder.imgIcon = row.findViewById(R.id.spinnerimageIcon);
		holder.txtTitle = row.findViewById(R.id.spinnerOperator);

		OperatorListGeSe item = data.get(position);

		if (position == 0) {
			holder.imgIcon.setVisibility(View.GONE);
			holder.txtTitle.setText(context.getResources().getString(R.string.lbl_operator));
		} else {

			holder.txtTitle.setText(item.getServiceName());
			// For example, prefix p and operator id 5 give the file <base dir>/<app name>/p5.jpg
			// and the drawable name p5.
			File tempfile = new File(extBaseDir.getAbsoluteFile()
					+ "/"+ CommonSettingGeSe.getAppName() +"/" + prefix + item.getOprID() + ".jpg");

			String edited_oprid = prefix + item.getOprID();

			// getIdentifier returns 0 when no drawable has that name, which moves the lookup on to
			// the file.
			int imageid = context.getResources().getIdentifier(edited_oprid, "drawable", context.getPackageName());

			if (imageid != 0) {

				Picasso.get()
						.load(imageid)
						.fit()
						.placeholder(R.drawable.imagenotavailable)
						.error(R.drawable.imagenotavailable)
						.into(holder.imgIcon);

			} else if (tempfile.exists()) {

				Picasso.get()
						.load(tempfile)
						.fit()
						.placeholder(R.drawable.imagenotavailable)
						.error(R.drawable.imagenotavailable)
						.into(holder.imgIcon);

			} else {

				// The try wraps both the placeholder load and the download request; a failure is
				// only printed, and the row is still returned.
				try {
					Picasso.get()
							.load(R.drawable.imagenotavailable)
							.fit()
							.placeholder(R.drawable.imagenotavailable)
							.error(R.drawable.imagenotavailable)
							.into(holder.imgIcon);
					// Called on every bind of a row with no drawable and no file, passing the
					// service id, the image name and the literal "959".
					baseP.requestForImageDownload(context, item.getServiceId(), prefix + item.getOprID(), "959");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return row;
	}

	static class listHolder {
		TextView txtTitle;
		ImageView imgIcon;
	}

}

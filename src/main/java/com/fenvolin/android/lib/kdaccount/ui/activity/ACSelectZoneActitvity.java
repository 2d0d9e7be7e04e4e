/*
 * Shows a list of phone zones read from a bundled JSON asset and hands the tapped zone back to the
 * caller. loadZoneCodes parses the asset into PhoneZone entries. loadZones copies them and inserts
 * a header row whenever the index string changes. ZoneAdapter then renders headers and zone rows
 * with separate layouts. A tap on a zone row stores the zone in the static selectedZone, sets an
 * intent result with its code and name, and finishes.
 */
package com.fenvolin.android.lib.kdaccount.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.android.lib.kdaccount.R;
import com.fenvolin.android.lib.kdaccount.model.PhoneZone;
import com.fenvolin.android.lib.kdaccount.ui.adapter.ContextAdapter;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.fenvolin.android.lib.kdaccount.util.StreamUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ACSelectZoneActitvity extends ACBaseActivity implements OnClickListener{
	
	/**
	 * Static, so it outlives the activity instance; callers can read it after this screen
	 * finishes. It stays null if the user leaves without choosing a zone.
	 */
	public static PhoneZone selectedZone;
	
	private TextView titleText;
	private ImageView backButton;
	
	private void initTitle() {
		String title = getString(R.string.ac_login_select_country_zone);
		titleText = (TextView) findViewById(R.id.ac_title_text);
		titleText.setText(title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_select_zone_activity);
		initTitle();
		backButton = (ImageView) findViewById(R.id.ac_title_back);
		backButton.setOnClickListener(this);
		// Cleared on each launch so an earlier pick is not mistaken for a new one.
		selectedZone = null;
		
		ListView lv = (ListView) findViewById(R.id.zoneListView);
		ZoneAdapter adapter = new ZoneAdapter(this);
		adapter.addZones(loadZones());
		lv.setAdapter(adapter);
	}
	
	/**
	 * Grouping relies on the asset's order: rows with indexes A, A, B give header A, A-row, A-row,
	 * header B, B-row. If the same index returns after another one, its group gets a second
	 * header.
	 */
	private ArrayList<PhoneZone> loadZones() {
		ArrayList<PhoneZone> result = new ArrayList<PhoneZone>();
		String key = "";
		try {
			List<PhoneZone> codes = loadZoneCodes();
			for (int i = 0; i < codes.size(); i++) {
				PhoneZone ph = codes.get(i);
				PhoneZone p = new PhoneZone();
				// a header row (mCode -1) starts each new index group
				if (!key.equalsIgnoreCase(ph.mIndexStr)) {
					PhoneZone indexP = new PhoneZone();
					indexP.mCode = -1;
					indexP.mZoneName = ph.mIndexStr;
					indexP.mIndexStr = ph.mIndexStr;
					result.add(indexP);
				}
				p.mCode = ph.mCode;
				p.mZoneName = ph.mZoneName;
				p.mIndexStr = ph.mIndexStr;
				// The check above compares against the previous entry's index, ignoring case, so a
				// header appears only where the index changes.
				key = ph.mIndexStr;
				result.add(p);
			}
		} catch (Exception e) {
			// On any failure the rows built so far are returned, so the list may be partial or
			// empty.
			AccountUtil.getLogger().errorWithThrowable("ACSelectZoneActivity loadZoneData error", e);
		}
		return result;
	}
	
	/**
	 * Each array element must carry "c" as an int plus "i" and "n" as strings. Returns an empty
	 * list if the asset is missing, empty or not a JSON array.
	 */
	private List<PhoneZone> loadZoneCodes() {
		InputStream is = null;
		List<PhoneZone> codes = new ArrayList<PhoneZone>();
		try {
			is = getAssets().open("zh_zero_code.txt");
			String flatFile = StreamUtil.readString(is);
			if (!TextUtils.isEmpty(flatFile)) {
				JSONArray jsonArray = new JSONArray(flatFile);
				for (int i = 0; i < jsonArray.length(); i++) {
					// An element that fails to parse is logged and skipped, so one bad entry does
					// not drop the rest.
					try {
						PhoneZone p = new PhoneZone();
						p.mCode = jsonArray.getJSONObject(i).getInt("c");
						p.mIndexStr = jsonArray.getJSONObject(i).getString("i");
						p.mZoneName = jsonArray.getJSONObject(i).getString("n");
						codes.add(p);
					} catch (Exception e) {
						AccountUtil.getLogger().errorWithThrowable("ACSelectZoneActivity loadZoneCodeFile error", e);
					}
				}
			}
		} catch (Exception e) {
			AccountUtil.getLogger().errorWithThrowable("ACSelectZoneActivity loadZoneCodeFile error", e);
		} finally {
			// Closed in finally, so the stream is released even when reading or parsing fails.
			if (null != is) {
				try {
					is.close();
				} catch (Exception e) {
					AccountUtil.getLogger().errorWithThrowable("ACSelectZoneActivity loadZoneCodeFile error", e);
				}
			}
		}
		return codes;
	}
    
    
	public class ZoneAdapter extends ContextAdapter<PhoneZone> {
		private LayoutInflater inflater;
		private ArrayList<PhoneZone> zones = new ArrayList<PhoneZone>();

		public ZoneAdapter(Context context) {
			super(context);
			inflater = LayoutInflater.from(context);
		}
		
		/**
		 * Appends after any zones already held; nothing is cleared.
		 */
		public void addZones(List<PhoneZone> list){
			for (int i = 0; i < list.size(); i++) {
				zones.add(list.get(i));
			}
		}

		@Override
		public int getCount() {
			return zones != null && zones.size() > 0 ? zones.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			Object result = null;
			// An out-of-range position is clamped rather than thrown: with 5 zones, position 7
			// returns index 4 and -2 returns index 0; an empty list yields null.
			if ((zones.size() > 0)) {
				if (position >= zones.size()) {
					position = zones.size() - 1;
				}
				if (position < 0) {
					position = 0;
				}

				result = zones.get(position);
			}
			return result;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object obj = getItem(position);
			if (obj != null) {
				final PhoneZone zone = (PhoneZone) obj;
				// header rows and zone rows use different layouts, so don't reuse across them
				if (null != convertView) {
					PhoneZone p = (PhoneZone) convertView.getTag();
					// The product is negative only when one row is a header (-1) and the other a
					// zone: -1 × 44 = -44 discards the view, while -1 × -1 = 1 keeps it.
					if (p.mCode * zone.mCode < 0) {
						convertView = null;
					}
				}
				if (zone.mCode < 0) {
					if (convertView == null) {
						convertView = inflater.inflate(R.layout.ac_zone_item,
								null);
					}
					TextView nameText = (TextView) convertView
							.findViewById(R.id.index_name);
					nameText.setText(zone.mIndexStr);
				} else {
					if (convertView == null) {
						convertView = inflater.inflate(R.layout.ac_zero_item,
								null);
					}
					TextView nameText = (TextView) convertView
							.findViewById(R.id.zone_name);
					nameText.setText(zone.mZoneName);
					TextView codeText = (TextView) convertView
							.findViewById(R.id.code_name);
					codeText.setText("+" + zone.mCode);

					// A new listener is set on each bind so a reused view reports the zone now
					// shown, not the one it last held.
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							selectedZone = new PhoneZone();
							selectedZone.mCode = zone.mCode;
							selectedZone.mIndexStr = zone.mIndexStr;
							selectedZone.mZoneName = zone.mZoneName;
							Intent intent = new Intent();
							intent.putExtra("mCode", zone.mCode);
							intent.putExtra("mZoneName", zone.mZoneName);
							// The result carries the zone as extras "mCode" and "mZoneName" under
							// result code 4.
							setResult(4, intent);
							finish();
						}
					});
				}
				convertView.setTag(zone);
			}
			return convertView;
		}

		

	}

	@Override
	public void onClick(View v) {
		// The title back button is the only view registered with this listener.
		if (v.getId() == R.id.ac_title_back) {
			this.finish();
		}
	}
	
	
	
}

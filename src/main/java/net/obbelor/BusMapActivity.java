package net.obbelor;

import android.os.Bundle;
import android.widget.TextView;

import net.obbelor.entities.SchoolBusEntity;

/**
 * 校车位置: opened from the bus list with the bus ("SchoolBusEntity"); shows the bus it was given.
 */
public class BusMapActivity extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPlainScreen(R.string.bus_map);
		SchoolBusEntity bus = (SchoolBusEntity) getIntent().getSerializableExtra("SchoolBusEntity");
		((TextView) findViewById(R.id.tv_plain_extras)).setText(bus.getBusDesc() + "\n"
				+ bus.getLicensePlate() + "\n" + bus.getName());
	}
}

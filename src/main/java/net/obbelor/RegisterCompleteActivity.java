package net.obbelor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Says that registration is done; the button goes on to the main screen.
 */
public class RegisterCompleteActivity extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_complete);
		findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisterCompleteActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}

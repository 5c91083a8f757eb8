/*
 * Runs a single puzzle from the pass list. init hides the pass control and loads the movie at the
 * intent's "index". success opens Success with type 1 and records the pass. The result then
 * decides whether another SingleHome starts for the next entry.
 */
package com.zalneno.crazy;

import android.content.Intent;
import android.view.View;

public class SingleHome extends Home {

	View				passView;

	@Override
	public void init() {
		passView = findViewById(R.id.pass);
		passView.setVisibility(View.GONE);
		this.hasSuccess = shared.hasSuccess;
		currentIndex = getIntent().getIntExtra("index", 0);
		coinsView.setText(shared.currentCoins + "");
		mNumView.setNum(hasSuccess, padding);

		getMovie();
	}

	@Override
	public void success() {
		playCoinVoice();
		Intent i = new Intent(this, Success.class);
		i.putExtra("name", currentMovie);
		// Success receives hasSuccess as its "index" (the success count) and the puzzle position
		// as "guess". Type 1 puts Success into its pass-list flow.
		i.putExtra("index", hasSuccess);
		i.putExtra("guess", currentIndex);
		i.putExtra("type", 1);
		startActivityForResult(i, 0);
		shared.successInPass(currentIndex);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With type 1, Success returns next=true only while shared.passList has entries, so get(0)
		// has an element. This screen finishes in every case, including a back press that returns
		// next=false.
		if (data != null) {
			if (data.getBooleanExtra("next", false)) {
				int next = shared.passList.get(0);
				Intent i = new Intent(this, SingleHome.class);
				i.putExtra("index", next);
				startActivity(i);
			}
		}
		finish();
	}
}

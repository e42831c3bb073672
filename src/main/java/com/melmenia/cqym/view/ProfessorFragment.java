/*
 * Shows one professor's name, duties, hospital, introduction and photo, and lets a logged-in user
 * with network access open a consultation. onCreateView builds the view, onActivityCreated fills
 * it from the Professor passed in the arguments, and the consult button leads either to login or
 * to ConsultActivity.
 */
package com.melmenia.cqym.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmenia.cqym.R;
import com.melmenia.cqym.activity.BaseActivity;
import com.melmenia.cqym.activity.ConsultActivity;
import com.melmenia.cqym.activity.LoginActivity;
import com.melmenia.cqym.model.Professor;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.BitmapUtil;

public class ProfessorFragment extends Fragment implements OnClickListener {
	private Professor professor;
	private TextView consultButton;
	private TextView nameView;
	private TextView addressView;
	private TextView jobView;
	private ImageView iconView;
	private TextView infoView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so no container applies the layout parameters of the layout
		// file's root.
		View content = LayoutInflater.from(getActivity()).inflate(
				R.layout.professor_detial, null, false);
		nameView = (TextView) content.findViewById(R.id.professor_name);
		jobView = (TextView) content.findViewById(R.id.professor_job);
		addressView = (TextView) content.findViewById(R.id.professor_address);
		infoView = (TextView) content.findViewById(R.id.professor_info);
		iconView = (ImageView) content.findViewById(R.id.professor_icon);
		consultButton = (TextView) content.findViewById(R.id.consult);
		consultButton.setOnClickListener(this);

		TextView introHeader = (TextView) content
				.findViewById(R.id.introduce);
		introHeader.getPaint().setFakeBoldText(true);
		nameView.getPaint().setFakeBoldText(true);

		return content;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindData();
	}

	private void bindData() {
		// Requires the arguments to carry a Professor under the key "tag"; the professor field is
		// kept for the consult click.
		professor = (Professor) getArguments().get("tag");
		nameView.setText(professor.getName());
		jobView.setText(professor.getDuties());
		addressView.setText(professor.getHospital());
		infoView.setText(professor.getPresent());
		// The photo is loaded only for a non-blank image address; otherwise the layout's default
		// image stays.
		if (!AppUtil.isBlank(professor.getPersonImg()))
		    BitmapUtil.loadImage(getActivity(), iconView,
				    professor.getPersonImg(), false);

		// Status 1 switches the consult button to the enabled-style background with the
		// consult_enable text but turns clicks off; any other status keeps the button as the
		// layout defines it.
		if (professor.getStatus() == 1) {
			consultButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.common_button_bg_enabled));
			int padding = (int) getResources().getDimension(
					R.dimen.common_margin);
			consultButton.setPadding(padding, padding, padding, padding);
			consultButton.setText(R.string.consult_enable);
			consultButton.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.consult:
			onConsultClick();
			break;
		default:
			break;
		}
	}

	private void onConsultClick() {
		// The checks run in order: a user who is not logged in gets LoginActivity and a toast, a
		// missing network gives a toast, and only then is ConsultActivity started with the
		// professor's user id.
		if (!((BaseActivity) getActivity()).isLoggedIn()) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			AppUtil.showToast(getActivity(), getString(R.string.loging_consult));
		} else {
			if (!AppUtil.isNetworkAvailable(getActivity())) {
				AppUtil.showToast(getActivity(),
						getString(R.string.network_error));
				return;
			}

			Intent intent = new Intent(getActivity(), ConsultActivity.class);
			intent.putExtra("professor_id", professor.getUserId());
			startActivity(intent);
		}
	}
}

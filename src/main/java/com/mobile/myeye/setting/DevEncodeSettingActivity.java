/*
 * Lets the user edit a device channel's main and extra stream encoding (resolution, frame rate,
 * quality, audio, extra video) while keeping both streams inside the channel's encode budget. Two
 * configs are fetched through the base class: the editable Simplify.Encode block and the
 * fetch-only capability block, and updateUI parses both for channel _chnIndex. The capability
 * supplies resolution bitmasks and a maximum encode power, and a stream costs its s_fps entry
 * times its frame rate. Touching a spinner rebuilds its choices from the remaining budget, and
 * selection handlers pull the extra stream back inside that budget. setValues copies the widgets
 * back into the config for saving.
 */
package com.mobile.myeye.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.lib.FunSDK;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.entity.EncodeConfigAbility;
import com.mobile.myeye.entity.EncodeConfigSimplify;
import com.mobile.watashi.R;

import org.json.JSONArray;

public class DevEncodeSettingActivity extends DevConfigBase implements
		View.OnTouchListener, AdapterView.OnItemSelectedListener {
	public static String SIMPLIFY = "Simplify.Encode";
	public static String ENCODE_CAPABILITY = "EncodeCapability";
	public static String ABILITYMASK = "AbilityMask";
	/**
	 * Channel whose entry is parsed from both configs; read once when the activity is built.
	 */
	int _chnIndex = DataCenter.Instance().nOptChannel;
	/**
	 * Index of the cheapest extra-stream resolution that any allowed main resolution permits; -1
	 * until InitMinSubRes finds one.
	 */
	int _nMinSubRes = -1;
	/**
	 * Last main resolution index and rate for which the extra stream was checked; onItemSelected
	 * skips its work when neither has changed.
	 */
	int _nLastRes = 0;
	int _nLastRate = 0;
	/**
	 * Upper bound for every rate list and for every rate search that starts from _nMaxRate.
	 */
	int _nMaxRate = 25;
	public int N_RESOLUTION_COUNT = 20;

	/**
	 * Cost weight per resolution index, multiplied by frame rate to price a stream against the
	 * power budget.
	 */
	static final int[] s_fps = { 405504, 202752, 202752, 101376, 25344, 307200,
			76800, 230400, 20480, 46080,
			534528, 921600, 1228800, 1920000, 2073600, 2304000, 2635776,
			3145728, 5271552, 1036800 };

	/**
	 * Labels shown in resolution spinners, indexed like s_fps.
	 */
	public static final String[] s_res_str_0 = { "D1", "HD1", "BCIF", "CIF",
			"QCIF", "VGA", "QVGA", "SVCD", "QQVGA", "ND1", "960H", "720P",
			"960", "UXGA ", "1080P", "WUXGA", "2_5M", "3M", "5M", "1080N" };

	String lastRes;
	private long mResolutionMask;
	private long mComb_ResolutionMask;
	private int mImageSizePerChannel;
	private int mMaxEncodePowerPerChannel;
	private EncodeConfigSimplify mEncodeConfigSimplify;
	private ConfigParam mEncodeConfigSimplify_CP;
	private JSONArray mExImageSizePerChannelEx_Array;
	private EncodeConfigAbility mEncodeConfigAbility;
	private ConfigParam mEncodeConfigAbility_CP;

	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dev_encode_setting);

		SetTitle("Configure_Encoding");

        String[] quals = {  	FunSDK.TS("Bad"),		FunSDK.TS("Poor"),									FunSDK.TS("General"),		FunSDK.TS("Good"),		FunSDK.TS("Better"),			FunSDK.TS("Best")};
		// Quality values 1 to 6 are stored in both quality spinners, in the order shown.
		int[] qualValus = { 				1,									2,													3,						4,								5,					6};
		
		InitSpinnerText(R.id.sp_main_definition, quals, qualValus);
		InitSpinnerText(R.id.sp_sub_definition, quals, qualValus);

		mEncodeConfigSimplify = new EncodeConfigSimplify(SIMPLIFY);
		mEncodeConfigSimplify_CP = new ConfigParam(SIMPLIFY,
				mEncodeConfigSimplify);
		// Both configs use channel -1; the per-channel entry is picked later by passing _chnIndex
		// to onParse.
		mEncodeConfigSimplify_CP.chnnel = -1;
		AddGetAndSetCfg(mEncodeConfigSimplify_CP);

		mEncodeConfigAbility = new EncodeConfigAbility(ENCODE_CAPABILITY);
		mEncodeConfigAbility_CP = new ConfigParam(ENCODE_CAPABILITY,
				mEncodeConfigAbility);
		mEncodeConfigAbility_CP.chnnel = -1;
		// The capability is only fetched and is not written back.
		AddGetCfg(mEncodeConfigAbility_CP);

		int[] sps = { R.id.sp_main_resolution, R.id.sp_main_frame,
				R.id.sp_sub_resolution, R.id.sp_sub_frame };
		for (int i = 0; i < sps.length; i++) {
			Spinner sp = (Spinner) findViewById(sps[i]);
			sp.setOnTouchListener(this);
			// Only the first three spinners get selection callbacks, so changing the extra frame
			// rate triggers no rebalancing.
			if (i < 3) {
				sp.setOnItemSelectedListener(this);
			}
		}

		InitImageCheck(R.id.ck_main_voice);
		InitImageCheck(R.id.ck_sub_video);
		InitImageCheck(R.id.ck_sub_voice);
		GetConfig();

		MyEyeApplication.getInstance().addActivity(this);
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		// Turning extra video off also clears extra audio, so audio is not left on without video.
		case R.id.ck_sub_video:
			if (mEncodeConfigSimplify.isEX_VideoEnable()) {
				mEncodeConfigSimplify.setEX_VideoEnable(false);
				mEncodeConfigSimplify.setEX_AudioEnable(false);
				SetValue(R.id.ck_sub_video, 0);
				SetValue(R.id.ck_sub_voice, 0);
			} else {
				mEncodeConfigSimplify.setEX_VideoEnable(true);
				SetValue(R.id.ck_sub_video, 1);
			}
			break;

		case R.id.ck_sub_voice:
			// With extra video on, this method leaves the audio box alone; with it off, audio is
			// forced back to 0.
			if (mEncodeConfigSimplify.isEX_VideoEnable()) {
				break;
			} else {
				mEncodeConfigSimplify.setEX_AudioEnable(false);
				SetValue(R.id.ck_sub_voice, 0);
			}
			break;
		default:
			super.OnClicked(id);
			break;
		}
	}

	/**
	 * Scans every main resolution in the main mask and every extra resolution that main allows,
	 * keeping the index with the smallest s_fps size. E.g. an extra mask with bits 3 and 4 gives
	 * sizes 101376 and 25344, so _nMinSubRes becomes 4. With empty masks it stays -1. The return
	 * value is always 0.
	 */
	int InitMinSubRes() {
		int nMinResSize = 0;
		int nMainMark = GetMainResMark();
		for (int j = 0; j < N_RESOLUTION_COUNT; j++) {
			if ((1 << j & nMainMark) != 0) {
				int nSubResMark = GetSubResMark(j);
				for (int i = 0; i < N_RESOLUTION_COUNT; i++) {
					if ((1 << i & nSubResMark) != 0) {
						if (nMinResSize == 0
								|| nMinResSize > GetResolutionSize(i)) {
							nMinResSize = GetResolutionSize(i);
							_nMinSubRes = i;
						}
					}
				}
			}
		}
		return 0;
	}

	@Deprecated
	public void updateUI(int id, boolean success) {
	}

	public int setValues() {
		// Makes sure _nMinSubRes has been computed at least once.
		if (_nMinSubRes == -1) {
			InitMinSubRes();
		}
		// Spinner values are resolution indexes; GetString turns them into the names written to
		// the config.
		mEncodeConfigSimplify
				.setResolution(GetString(GetIntValue(R.id.sp_main_resolution)));
		mEncodeConfigSimplify.setFPS(GetIntValue(R.id.sp_main_frame));
		mEncodeConfigSimplify.setAudioEnable(GetIntValue(R.id.ck_main_voice) == 1 ? true
				: false);
		mEncodeConfigSimplify.setQuality(GetIntValue(R.id.sp_main_definition));

		mEncodeConfigSimplify.setEX_Resolution(GetString(GetIntValue(R.id.sp_sub_resolution)));
		mEncodeConfigSimplify.setEX_FPS(GetIntValue(R.id.sp_sub_frame));
		mEncodeConfigSimplify.setEX_Quality(GetIntValue(R.id.sp_sub_definition));
		mEncodeConfigSimplify.setEX_VideoEnable(GetIntValue(R.id.ck_sub_video) == 1 ? true
				: false);

		// Extra audio is stored only when extra video is on; otherwise it is saved as off and its
		// box is cleared.
		if (!mEncodeConfigSimplify.isEX_VideoEnable()) {
			mEncodeConfigSimplify.setEX_AudioEnable(false);
			SetValue(R.id.ck_sub_voice, 0);
		} else {
			mEncodeConfigSimplify
					.setEX_AudioEnable(GetIntValue(R.id.ck_sub_voice) == 1 ? true
							: false);
		}
		return 0;
	}

	/**
	 * Prefers the per-channel image size mask and falls back to the general resolution mask,
	 * truncated to int, when that is 0.
	 */
	int GetMainResMark() {
		int nRetMark = 0;
		nRetMark = mImageSizePerChannel;
		if (nRetMark == 0) {
			nRetMark = (int) mResolutionMask;
		}
		return nRetMark;
	}

	/**
	 * Reads the extra-stream mask allowed for main resolution nMainRes: drops the first two
	 * characters and parses the rest as hex, so "0x18" gives 24 (bits 3 and 4). A missing entry
	 * yields "" from optString and is skipped. Text that is not hex, or is too large for int,
	 * makes parseInt throw NumberFormatException. A result of 0 falls back to the combined mask.
	 */
	int GetSubResMark(int nMainRes) {
		int nRetMark = 0;
		if (mExImageSizePerChannelEx_Array != null) {
			String memoryparam = mExImageSizePerChannelEx_Array
					.optString(nMainRes);
			if (memoryparam != null && memoryparam.length() > 2) {
				memoryparam = memoryparam.substring(2, memoryparam.length());
				nRetMark = Integer.parseInt(memoryparam, 16);
			}
		}
		if (nRetMark == 0) {
			nRetMark = (int) mComb_ResolutionMask;
		}
		return nRetMark;
	}

	/**
	 * Maps a config resolution name to its index, the inverse of GetString; any other name gives
	 * -1.
	 */
	int GetIndex(String resolution) {
		return resolution.equals("D1") ? 0 : resolution.equals("HD1") ? 1
				: resolution.equals("BCIF") ? 2 : resolution.equals("CIF") ? 3
						: resolution.equals("QCIF") ? 4
								: resolution.equals("VGA") ? 5
										: resolution.equals("QVGA") ? 6
												: resolution.equals("SVCD") ? 7
														: resolution
																.equals("QQVGA") ? 8
																: resolution
																		.equals("ND1") ? 9
																		: resolution
																				.equals("650TVL") ? 10
																				: resolution
																						.equals("720P") ? 11
																						: resolution
																								.equals("1_3M") ? 12
																								: resolution
																										.equals("UXGA") ? 13
																										: resolution
																												.equals("1080P") ? 14
																												: resolution
																														.equals("WUXGA") ? 15
																														: resolution
																																.equals("2_5M") ? 16
																																: resolution
																																		.equals("3M") ? 17
																																		: resolution
																																				.equals("5M") ? 18
																																				: resolution
																																						.equals("1080N") ? 19
																																						: -1;

	}

	/**
	 * Turns an index into the name written to the config; indexes outside 0..19 give "D1".
	 */
	String GetString(int i) {
		String s = "D1";
		switch (i) {
		case 0:
			s = "D1";
			break;
		case 1:
			s = "HD1";
			break;
		case 2:
			s = "BCIF";
			break;
		case 3:
			s = "CIF";
			break;
		case 4:
			s = "QCIF";
			break;
		case 5:
			s = "VGA";
			break;
		case 6:
			s = "QVGA";
			break;
		case 7:
			s = "SVCD";
			break;
		case 8:
			s = "QQVGA";
			break;
		case 9:
			s = "ND1";
			break;
		case 10:
			s = "650TVL";
			break;
		case 11:
			s = "720P";
			break;
		case 12:
			s = "1_3M";
			break;
		case 13:
			s = "UXGA";
			break;
		case 14:
			s = "1080P";
			break;
		case 15:
			s = "WUXGA";
			break;
		case 16:
			s = "2_5M";
			break;
		case 17:
			s = "3M";
			break;
		case 18:
			s = "5M";
			break;
		case 19:
			s = "1080N";
			break;
		default:
			break;
		}
		return s;
	}

	/**
	 * Returns the display label for an index, or "" outside 0..19.
	 */
	String GetResFromIndex(int index) {
		return (index >= 0 && index <= 19) ? s_res_str_0[index] : "";
	}

	/**
	 * Out-of-range indexes, including the -1 of an unset _nMinSubRes, are priced as index 0.
	 */
	int GetResolutionSize(int nResIndex) {
		return (nResIndex >= 0 && nResIndex <= 19) ? s_fps[nResIndex]
				: s_fps[0];
	}

	/**
	 * Counts down from _nMaxRate to the highest rate whose cost fits nLastAbility. E.g. with a
	 * budget of 600000 and size 25344, rate 24 costs 608256, which is too much, so 23 is returned.
	 * If the budget is negative, even rate 0 fails and the loop ends at -1.
	 */
	int GetMaxRate(int nLastAbility, int nResIndex) {
		int nResSize = GetResolutionSize(nResIndex);
		int i = 0;
		for (i = _nMaxRate; i > -1; i--) {
			if (nResSize * i <= nLastAbility) {
				break;
			}
		}
		return i;
	}

	/**
	 * Keeps the bits of nSupportResMark, within 0..19, whose size times nRate fits nLastAbility.
	 */
	int GetResMark(int nLastAbility, int nRate, int nSupportResMark) {
		int nRetMark = 0;
		for (int i = 0; i <= 19; i++) {
			if ((1 << i & nSupportResMark) != 0) {
				if (GetResolutionSize(i) * nRate <= nLastAbility) {
					nRetMark |= 1 << i;
				}
			}
		}
		return nRetMark;
	}

	/**
	 * Gives the budget left after one stream at the given resolution and rate; the result may be
	 * negative.
	 */
	int GetLastAbility(int nMaxPower, int nResIndex, int nRate) {
		return nMaxPower - GetResolutionSize(nResIndex) * nRate;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Lists are rebuilt on touch-down, before the spinner opens, so the choices reflect the
		// current selections.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.sp_main_resolution: // 主码流分辨率
			{
				// Main stream choices reserve room for the cheapest extra resolution at 1 fps.
				int nLastAbility = GetLastAbility(mMaxEncodePowerPerChannel,
						_nMinSubRes, 1);
				int nSupportResMark = GetMainResMark();
				int nRate = GetIntValue(R.id.sp_main_frame);
				int nRetMark = GetResMark(nLastAbility, nRate, nSupportResMark);

				Log.d("TTT", "TTT　nRetMark：" + nRetMark);
				UpdateResSpanner(R.id.sp_main_resolution, nRetMark);
			}
				break;

			case R.id.sp_main_frame: // 主码流帧率
			{
				int nLastAbility = GetLastAbility(mMaxEncodePowerPerChannel,
						_nMinSubRes, 1);
				int nRes = GetIntValue(R.id.sp_main_resolution);
				int nMaxRate = GetMaxRate(nLastAbility, nRes);
				UpdateRateSpanner(R.id.sp_main_frame, nMaxRate);
			}
				break;

			case R.id.sp_sub_resolution: // 辅码流分辨率
			{
				// Extra stream choices use what the main stream leaves at its chosen resolution
				// and rate; a resolution is offered if it fits at 1 fps.
				int nMyRes = GetIntValue(R.id.sp_main_resolution);
				int nMyRate = GetIntValue(R.id.sp_main_frame);
				int nLastAbility = GetLastAbility(mMaxEncodePowerPerChannel,
						nMyRes, nMyRate);
				int nSupportResMark = GetSubResMark(nMyRes);
				int nSubRate = 1;
				int nRetMark = GetResMark(nLastAbility, nSubRate,
						nSupportResMark);

				Log.d("TTT", "TTTnSupportResMark:" + nSupportResMark);
				UpdateResSpanner(R.id.sp_sub_resolution, nRetMark);
			}
				break;

			case R.id.sp_sub_frame: // 辅码流帧率
			{
				int nMyRes = GetIntValue(R.id.sp_main_resolution);
				int nMyRate = GetIntValue(R.id.sp_main_frame);
				int nLastAbility = GetLastAbility(mMaxEncodePowerPerChannel,
						nMyRes, nMyRate);
				int nSubRes = GetIntValue(R.id.sp_sub_resolution);
				int nMaxRate = GetMaxRate(nLastAbility, nSubRes);
				UpdateRateSpanner(R.id.sp_sub_frame, nMaxRate);
			}
				break;
			}
		}
		// Returning false lets the spinner handle the touch and open as usual.
		return false;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		switch (parent.getId()) {
		case R.id.sp_main_resolution: // 主码流分辨率
		case R.id.sp_main_frame: // 主码流帧率
		{
			int nMyRes = GetIntValue(R.id.sp_main_resolution);
			int nMyRate = GetIntValue(R.id.sp_main_frame);
			// Rebalances only when the main resolution or rate actually changed since the last
			// check.
			if (_nLastRes != nMyRes | nMyRate != _nLastRate) {
				_nLastRes = nMyRes;
				_nLastRate = nMyRate;
				int nLastAbility = GetLastAbility(mMaxEncodePowerPerChannel,
						nMyRes, nMyRate);
				int nSupportResMark = GetSubResMark(nMyRes);
				int nSubRes = GetIntValue(R.id.sp_sub_resolution);
				int nSubRate = GetIntValue(R.id.sp_sub_frame);
				int nRetMark = GetResMark(nLastAbility, nSubRate,
						nSupportResMark);
				if ((nRetMark & (1 << nSubRes)) == 0) // 如果当前分辨率不在能力范围内
				{
					// Narrows the extra list to what fits at 1 fps, then selects the lowest index
					// that also fits at the current extra rate.
					nRetMark = GetResMark(nLastAbility, 1, nSupportResMark);
					UpdateResSpanner(R.id.sp_sub_resolution, nRetMark);
					for (int i = 0; i < N_RESOLUTION_COUNT; i++) {
						nRetMark = GetResMark(nLastAbility, nSubRate,
								nSupportResMark);
						if ((1 << i & nRetMark) != 0) {
							SetValue(R.id.sp_sub_resolution, i);
							return;
						}
					}
					// If none fits at that rate, steps the rate down from _nMaxRate and takes the
					// first resolution that fits, setting both resolution and rate.
					for (int j = _nMaxRate; j > 0; j--) {
						nRetMark = GetResMark(nLastAbility, j, nSupportResMark);
						for (int i = 0; i < N_RESOLUTION_COUNT; i++) {
							if ((1 << i & nRetMark) != 0) {
								SetValue(R.id.sp_sub_resolution, i);
								UpdateRateSpanner(R.id.sp_sub_frame, j);
								SetValue(R.id.sp_sub_frame, j);
								return;
							}
						}
					}
				}
			}
		}
			break;

		case R.id.sp_sub_resolution: // 子码流分辨率
		{
			int nMyRes = GetIntValue(R.id.sp_main_resolution);
			int nMyRate = GetIntValue(R.id.sp_main_frame);
			int nLastAbility = GetLastAbility(
					mEncodeConfigAbility.getMaxEncodePowerPerChannel(), nMyRes,
					nMyRate);
			int nSupportResMark = GetSubResMark(nMyRes);
			int nSubRes = GetIntValue(R.id.sp_sub_resolution);
			int nSubRate = GetIntValue(R.id.sp_sub_frame);
			int nRetMark = GetResMark(nLastAbility, nSubRate, nSupportResMark);
			// Keeps the resolution and lowers the rate to the highest value from 25 down at which
			// that resolution fits.
			if ((1 << nSubRes & nRetMark) == 0) // 如果当前帧率不在能力范围内
			{
				for (int j = 25; j > 0; j--) {
					nRetMark = GetResMark(nLastAbility, j, nSupportResMark);
					if ((1 << nSubRes & nRetMark) != 0) // 找到支持当前分辨率的最大帧率
					{
						UpdateRateSpanner(R.id.sp_sub_frame, j);
						SetValue(R.id.sp_sub_frame, j);
						break;
					}
				}
			}
		}
			break;
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Works in two passes: it counts the set bits in 0..19, then fills labels and values in
	 * ascending index order. E.g. mark 9 (bits 0 and 3) gives D1 and CIF. The previous value is
	 * reselected after rebuilding.
	 */
	void UpdateResSpanner(int id, int nMark) {
		int nCount = 0;
		for (int i = 0; i <= 19; i++) {
			if ((1 << i & nMark) != 0) {
				nCount++;
			}
		}
		String[] sv = new String[nCount];
		int[] vs = new int[nCount];
		int j = 0;
		for (int i = 0; i <= 19; i++) {
			if ((1 << i & nMark) != 0) {
				sv[j] = GetResFromIndex(i);
				vs[j] = i;
				j++;
			}
		}
		int old = GetIntValue(id);
		InitSpinnerText(id, sv, vs);
		SetValue(id, old);
	}

	void UpdateRateSpanner(int id, int nMaxRate) {
		// Rates 1..nMaxRate; a negative nMaxRate (no budget left, or none read yet) leaves the list
		if (nMaxRate < 0)
			return;
		// E.g. nMaxRate 3 gives labels "1", "2", "3" with the same values; 0 gives an empty list.
		String[] sv = new String[nMaxRate];
		int[] vs = new int[nMaxRate];
		for (int i = 0; i < nMaxRate; i++) {
			sv[i] = "" + (i + 1);
			vs[i] = i + 1;
		}
		// Reselects the previous rate after rebuilding.
		int old = GetIntValue(id);
		InitSpinnerText(id, sv, vs);
		SetValue(id, old);
	}

	@Override
	public void updateUI(String json, String key) {

		// Before the capability is parsed the masks are 0, so this finds nothing and _nMinSubRes
		// stays -1.
		if (_nMinSubRes == -1) {
			InitMinSubRes();
		}

		if (key.equals(SIMPLIFY)) {
			Log.d("TTT", "TTT  _chnIndex---->" + _chnIndex);
			int result = mEncodeConfigSimplify
					.onParse(json, _chnIndex);
			// Only a parse result of 100 updates the screen; any other result leaves it unchanged.
			if (result == 100) {
				Log.d("TTT", "Resolution: " + mEncodeConfigSimplify.getResolution() + "Index: " + GetIndex(mEncodeConfigSimplify.getResolution()));
				_nLastRes = GetIndex(mEncodeConfigSimplify.getResolution());
				_nLastRate = mEncodeConfigSimplify.getFPS() > _nMaxRate ? _nMaxRate
						: mEncodeConfigSimplify.getFPS();
				// Each spinner starts with only its current value; onTouch fills in the full
				// choice list later.
				String mainRes[] = { GetResFromIndex(GetIndex(mEncodeConfigSimplify.getResolution())) };
				int mainResValue[] = { GetIndex(mEncodeConfigSimplify.getResolution()) };
				InitSpinnerText(R.id.sp_main_resolution, mainRes, mainResValue);
				
				String subRes[] = { GetResFromIndex(GetIndex(mEncodeConfigSimplify.getEX_Resolution()))};
				int subResValue[] = { GetIndex(mEncodeConfigSimplify.getEX_Resolution()) };
				InitSpinnerText(R.id.sp_sub_resolution, subRes, subResValue);
				
				// Frame rates above _nMaxRate are shown as _nMaxRate.
				String[] sInt = { mEncodeConfigSimplify.getFPS() > _nMaxRate ? _nMaxRate + ""
						: mEncodeConfigSimplify.getFPS() + "" };
				int[] vInt = { mEncodeConfigSimplify.getFPS() > _nMaxRate ? _nMaxRate
						: mEncodeConfigSimplify.getFPS() };
				InitSpinnerText(R.id.sp_main_frame, sInt, vInt);

				String sInt1[] = { mEncodeConfigSimplify.getEX_FPS() > _nMaxRate ? _nMaxRate + ""
						: mEncodeConfigSimplify.getEX_FPS() + "" };
				int vInt1[] = { mEncodeConfigSimplify.getEX_FPS() > _nMaxRate ? _nMaxRate
						: mEncodeConfigSimplify.getEX_FPS() };
				InitSpinnerText(R.id.sp_sub_frame, sInt1, vInt1);

				SetValue(R.id.sp_main_resolution, _nLastRes);
				SetValue(R.id.sp_main_frame, _nLastRate);

				SetValue(R.id.sp_main_definition,
						mEncodeConfigSimplify.getQuality());
				SetValue(R.id.ck_main_voice,
						mEncodeConfigSimplify.isAudioEnable() ? 1 : 0);
				SetValue(R.id.sp_sub_resolution, GetIndex(mEncodeConfigSimplify.getEX_Resolution()));
				SetValue(R.id.sp_sub_frame, mEncodeConfigSimplify.getEX_FPS());
				SetValue(R.id.sp_sub_definition,
						mEncodeConfigSimplify.getEX_Quality());
				SetValue(R.id.ck_sub_voice,
						mEncodeConfigSimplify.isEX_AudioEnable() ? 1 : 0);
				SetValue(R.id.ck_sub_video,
						mEncodeConfigSimplify.isEX_VideoEnable() ? 1 : 0);
			}
		} else if (key.equals(ENCODE_CAPABILITY)) {
			// Caches the capability fields, then recomputes the cheapest extra resolution from the
			// new masks.
			if (mEncodeConfigAbility.onParse(json, _chnIndex) == 100) {
				mImageSizePerChannel = mEncodeConfigAbility
						.getImageSizePerChannel();
				mResolutionMask = mEncodeConfigAbility.getResolutionMask();
				mExImageSizePerChannelEx_Array = mEncodeConfigAbility
						.getExImageSizePerChannelEx();
				mComb_ResolutionMask = mEncodeConfigAbility
						.getComb_ResolutionMask();
				mMaxEncodePowerPerChannel = mEncodeConfigAbility
						.getMaxEncodePowerPerChannel();
				InitMinSubRes();
			}
		}
	}

	@Override
	public void updateUIByJson(String id, boolean success) {
	}
}

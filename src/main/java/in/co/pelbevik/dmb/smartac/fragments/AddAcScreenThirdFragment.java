/*
 * Runs the last step of adding an AC. Picking a device type in the spinner writes a feature type
 * into the shared StaticStorage.currentThing and enables submit. Submit starts a chain in which
 * each call begins from the previous call's success handler: send the username and a password to
 * the device at its SoftAP address, read the device status, complete onboarding, then poll
 * internet reachability on a timer. After that it optionally adds a policy, saves the thing
 * locally and adds it to the cloud. The progress text moves from percentage_4 to percentage_8
 * along the way. A failure either finishes the activity or offers a cancel/retry dialog.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.listeners.AddAcScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.listeners.DialogCancelRetryListener;
import in.co.pelbevik.dmb.smartac.utils.AppConstants;
import in.co.pelbevik.dmb.smartac.utils.ConnectionUtil;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.StaticStorage;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.dmb.smartac.utils.ValidationUtils;
import in.co.pelbevik.smartthinglib.ThingManagement;
import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.aws.DeviceCommHandler;
import in.co.pelbevik.smartthinglib.cloud.CloudAPIHandler;
import in.co.pelbevik.smartthinglib.database.Model.Enum.ACType;
import in.co.pelbevik.smartthinglib.database.StorageHandler;
import in.co.pelbevik.smartthinglib.event.Message;
import in.co.pelbevik.smartthinglib.interfaces.UserCallback;
import in.co.pelbevik.smartthinglib.local.ThingOnboarding;
import in.co.pelbevik.smartthinglib.util.Utilities;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AddAcScreenThirdFragment extends BaseFragment {
	
	@BindView(R.id.txt_default_password_for_your_ac) TextView txtDefaultPasswordForYourAc;
	@BindView(R.id.spinner_device_type) Spinner spinnerDeviceType;
	@BindView(R.id.btn_submit) Button btnSubmit;

	/**
	 * Random 10-character SoftAP password, made anew each time the view is created. Submit copies
	 * it onto currentThing, and the final dialog shows it when no Wi-Fi was chosen.
	 */
	private String defaultPassword;
	/**
	 * Null while the placeholder row 0 is selected.
	 */
	private String selectedDeviceType;
	private ArrayAdapter<String> deviceTypesAdapter;
	
	private Unbinder unbinder;
	private AddAcScreenViewClickListener listener;
	
	private Context context;
	
	/**
	 * Failed reachability checks so far. The first 10 failures each schedule another check, and
	 * the 11th stops automatic retries, so 11 checks in all fail before giving up.
	 */
	private int onlineCheckStatusCount = 0;
	/**
	 * The pending delayed reachability check; it is replaced on each reschedule and disposed in
	 * onDestroyView.
	 */
	private Disposable onlineCheckStatusTimer;
	
	/**
	 * Carries the three device-side calls: sendUserData, getThingStatus and completeOnBoarding.
	 */
	private ThingOnboarding thingOnboarding;
	

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View view = inflater.inflate( R.layout.fragment_add_ac_screen_third, container, false );
		
		// Binding must come first, because the spinner setup below uses spinnerDeviceType and
		// btnSubmit.
		unbinder = ButterKnife.bind( this, view );
		context = getContext();
		
		setSpinnerDeviceTypeData();
		setSpinnerListener();
		
		thingOnboarding = new ThingOnboarding();
		defaultPassword = ValidationUtils.generateRandomNumberString( 10 );
		
		// Skipped when no current thing is stored, so the label keeps its layout text.
		if( StaticStorage.currentThing != null ) {
			txtDefaultPasswordForYourAc.setText( getString( R.string.label_device_name ) + " " + StaticStorage.currentThing.getName() );
		}
		
		// Submit stays disabled until row 1 or 2 of the device types is picked.
		btnSubmit.setEnabled( false );
		
		return view;
	}
	
	@Override
	public void onAttach( Context context ) {
		super.onAttach( context );
		
		// checking if hosting activity implements the listener and assign it
		if( context instanceof AddAcScreenViewClickListener ) {
			listener = ( AddAcScreenViewClickListener ) context;
		} else {
			Logger.error( "AddAcScreenThirdFragment:: onAttach() Not an instance of AddAcScreenViewClickListener...!!!" );
		}
		
		// register the fragment class for event bus
		EventBus.getDefault().register( this );
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		Utilities.disableGPRSData( context );
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// completeOnBoardAPI makes the same call as soon as onboarding succeeds, without waiting
		// for a pause.
		Utilities.stopBindingGPRSProcess( context );
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		EventBus.getDefault().unregister( this );
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A reachability check still pending would go on for a page that is gone.
		if( onlineCheckStatusTimer != null ) {
			onlineCheckStatusTimer.dispose();
		}
		
		unbinder.unbind();
	}
	
	@OnClick( R.id.btn_submit )
	public void submitClick() {
		if( getContext() == null ) {
			UiUtils.showToastShortTime( getActivity(), getString( R.string.message_something_went_wrong ) );
			return;
		}
		
		UiUtils.hideKeyboard( getActivity() );
		// Stored on the thing before sending, so the no-Wi-Fi dialog in addDeviceCloudAPI can read
		// it back through getSoftap_password.
		StaticStorage.currentThing.setSoftap_password( defaultPassword );
		callUserDataAPI( defaultPassword );
	}
	
	private void setSpinnerDeviceTypeData() {
		
		deviceTypesAdapter = new ArrayAdapter<>( context, R.layout.item_spinner_wifi,
			getResources().getStringArray( R.array.deviceTypesArray ) );
		deviceTypesAdapter.setDropDownViewResource( R.layout.item_spinner_wifi_dropdown );
		spinnerDeviceType.setAdapter( deviceTypesAdapter );
		
		// Cleared so that no type counts as chosen until the listener reports a real row.
		selectedDeviceType = null;
	}
	
	private void setSpinnerListener() {
		
		spinnerDeviceType.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
				
				// Row 0 is the placeholder: it clears the feature data to an empty string and
				// disables submit again.
				if( position == 0 ) {
					selectedDeviceType = null;
					StaticStorage.currentThing.setFeature_data( "" );
					btnSubmit.setEnabled( false );
					
				} else {
					
					String[] deviceTypes = getResources().getStringArray( R.array.deviceTypesArray );
					Logger.debug( "AddAcScreenThirdFragment", "selected option : " + spinnerDeviceType.getSelectedItem().toString() );
					
					selectedDeviceType = spinnerDeviceType.getSelectedItem().toString();
					
					// Rows 1 and 2 are matched by text, ignoring case, against the same string
					// array. For example, picking row 2 stores HEAT_PUMP's text as feature data
					// and enables submit. Any other row leaves the feature data and the button
					// unchanged.
					if( selectedDeviceType.equalsIgnoreCase( deviceTypes[1] ) ) {
						StaticStorage.currentThing.setFeature_data( ACType.COOL_ONLY.toString() );
						btnSubmit.setEnabled( true );
						
					} else if( selectedDeviceType.equalsIgnoreCase( deviceTypes[2] ) ) {
						StaticStorage.currentThing.setFeature_data( ACType.HEAT_PUMP.toString() );
						btnSubmit.setEnabled( true );
					}
				}
			}
			
			@Override
			public void onNothingSelected( AdapterView<?> parent ) {
			}
		} );
	}
	
	
	/**
	 * First link of the chain; its success handler starts getThingStatusAPI.
	 */
	private void callUserDataAPI( String defaultPassword ) {
		try {
			showProgressDialogWithMessage( getString( R.string.add_ac_status_message, getString( R.string.percentage_4 ) ) );
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put( "username", UserManagement.getInstance().getCurrentUser().getUsername() );
			jsonObject.put( "ap_pass", defaultPassword );
			
			// SoftAP IP address of the device
			thingOnboarding.sendUserData( AppConstants.IP_ADDRESS, jsonObject.toString(), StaticStorage.currentThing.getThing_secret_key(), StaticStorage.currentHandshake )
				.subscribeOn( Schedulers.io() )
				.observeOn( AndroidSchedulers.mainThread() )
				.doOnSuccess( response -> {
					Logger.info( "callUserDataAPI() Response Received: " + response );
					showProgressDialogWithMessage( getString( R.string.add_ac_status_message, getString( R.string.percentage_5 ) ) );
					getThingStatusAPI();
				} )
				.doOnError( error -> {
					Logger.error( error.toString() );
					if( isAdded() && getActivity() != null ) {
						getActivity().runOnUiThread( () -> {
							UiUtils.showToastShortTime( getActivity(), getString( R.string.message_device_not_connected ) );
							hideProgressDialog();
							finish();
						} );
					}
				} )
				.subscribe( result -> {
				}, error -> {
					hideProgressDialog();
				} );
			
		} catch( Exception e ) {
			e.printStackTrace();
			hideProgressDialog();
		}
	}
	
	/**
	 * Second link: reads the device status and, on success, starts completeOnBoardAPI.
	 */
	private void getThingStatusAPI() {
		// SoftAP IP address of the device
		thingOnboarding.getThingStatus( AppConstants.IP_ADDRESS, StaticStorage.currentThing.getThing_secret_key() )
			.subscribeOn( Schedulers.io() )
			.observeOn( AndroidSchedulers.mainThread() )
			.doOnSuccess( response -> {
				Logger.info( "Status Data: " + response );
				// The status response is kept as a string on the thing and is later saved and
				// uploaded with it.
				StaticStorage.currentThing.setStatus_data( response.toString() );
				showProgressDialogWithMessage( getString( R.string.add_ac_status_message, getString( R.string.percentage_6 ) ) );
				completeOnBoardAPI();
			} )
			.doOnError( error -> {
				Logger.error( "Error: " + error );
				if( isAdded() && getActivity() != null ) {
					getActivity().runOnUiThread( () -> {
						UiUtils.showToastShortTime( getActivity(), getString( R.string.message_device_not_connected ) );
						hideProgressDialog();
						finish();
					} );
				}
			} )
			.subscribe( s -> {
			}, throwable -> {
			} );
	}
	
	/**
	 * Third link: completes onboarding for the thing id, using the same secret key and handshake.
	 */
	private void completeOnBoardAPI() {
		thingOnboarding.completeOnBoarding( StaticStorage.currentThing.getThing_id(), StaticStorage.currentThing.getThing_secret_key(), StaticStorage.currentHandshake )
			.subscribeOn( Schedulers.io() )
			.observeOn( AndroidSchedulers.mainThread() )
			.doOnSuccess( response -> {
				Logger.info( "completeOnBoardAPI() Response Received: " + response );
				Logger.info( "Current Location Data: " + StaticStorage.currentLatitude + " , " + StaticStorage.currentLongitude );
				// The location saved in StaticStorage is copied onto the thing here, before the
				// thing is stored and sent to the cloud.
				StaticStorage.currentThing.setLatitude( StaticStorage.currentLatitude );
				StaticStorage.currentThing.setLongitude( StaticStorage.currentLongitude );
				showProgressDialogWithMessage( getString( R.string.add_ac_status_message, getString( R.string.percentage_7 ) ) );
				Utilities.stopBindingGPRSProcess( context );
				// Waits 5 seconds before the first reachability check. Later automatic retries
				// wait 3 seconds.
				startOnlineCheckStatusCall( 5 );
			} )
			.doOnError( error -> {
				Logger.error( "completeOnBoardAPI() doOnError " + error.toString() );
				if( isAdded() && getActivity() != null ) {
					getActivity().runOnUiThread( () -> {
						UiUtils.showToastShortTime( getActivity(), getString( R.string.message_device_not_connected ) );
						hideProgressDialog();
						finish();
					} );
				}
			} )
			.subscribe( string -> {
			}, throwable -> {
			} );
	}
	
	
	/**
	 * Schedules one reachability check after the given number of seconds. Any earlier pending
	 * timer is disposed first, so at most one check is waiting at a time.
	 */
	private void startOnlineCheckStatusCall( int sec ) {
		Logger.info( "--------\nstartOnlineCheckStatusCall() called.. sec:: " + sec );
		if( onlineCheckStatusTimer != null && !onlineCheckStatusTimer.isDisposed() ) {
			onlineCheckStatusTimer.dispose();
		}
		onlineCheckStatusTimer = Observable.timer( sec, TimeUnit.SECONDS )
			.subscribeOn( Schedulers.io() )
			.observeOn( AndroidSchedulers.mainThread() )
			.doOnComplete( () -> {
				checkInternetReachability();
			} )
			.subscribe();
		
	}
	
	private void checkInternetReachability() {
		
		CloudAPIHandler.getInstance().checkReachability()
			.subscribeOn( Schedulers.io() )
			.observeOn( AndroidSchedulers.mainThread() )
			.doOnSuccess( result -> {
				Logger.info( "Connected to Internet" );
				// The check can finish after the fragment has left its activity. Calling getString
				// then would fail, so it stops here.
				if( !isAdded() ) {
					return;
				}
				showProgressDialogWithMessage( getString( R.string.add_ac_status_message, getString( R.string.percentage_8 ) ) );
				// Both branches end in addDeviceCloudAPI. With authorization the policy is added
				// first and the thing is marked authorized 1. Without it, the thing is saved right
				// away with authorized 0.
				if( StaticStorage.isAuthorizationDone ) {
					performDeviceAuthorization();
				} else {
					ThingManagement.getInstance().addNewThing( StaticStorage.currentThing );
					StaticStorage.currentThing.setIs_device_authorized( 0 );
					StaticStorage.currentThing.setEpoch( Utilities.getUnixTime() );
					StorageHandler.getInstance().updateThing( StaticStorage.currentThing );
					addDeviceCloudAPI();
				}
			} )
			.doOnError( error -> {
				Logger.error( "Internet Check Error: " + error );
				onlineCheckStatusCount++;
				if( onlineCheckStatusCount <= 10 ) {
					startOnlineCheckStatusCall( 3 );
				} else {
					if( isAdded() && getActivity() != null ) {
						getActivity().runOnUiThread( () -> {
							hideProgressDialog();
							
							// Without authorization, giving up just finishes the activity. With
							// it, the user can cancel or retry.
							if( !StaticStorage.isAuthorizationDone ) {
								finish();
							} else {
								setAlertDialog( UiUtils.showDialogWithCancelRetryButtons( getActivity(), new DialogCancelRetryListener() {
									@Override
									public void onCancelClicked() {
										UiUtils.showToastShortTime( getActivity(), getString( R.string.message_error_adding_device_failed ) );
										// Cancelling clears the shared current-thing data before
										// leaving.
										StaticStorage.resetCurrentThingData();
										finish();
									}
									
									@Override
									public void onRetryClicked() {
										showProgressDialogWithMessage( getString( R.string.add_ac_status_message,
											getString( R.string.percentage_5 ) ) );
										// onlineCheckStatusCount is already above 10 at this
										// point, so a failed retry goes straight back to this
										// dialog.
										startOnlineCheckStatusCall( 5 );
									}
								} ) );
							}
						} );
					}
				}
			} )
			.subscribe( result -> {
			}, throwable -> {
			} );
		
	}
	
	private boolean isNoWifiSelectedInSecondStep() {
		// True when the current thing has no Wi-Fi SSID.
		return StaticStorage.currentThing.getWifi_ssid() == null;
	}
	
	/**
	 * Adds an ADD_POLICY entry for the thing id, using StaticStorage.currentAuthCode. This call
	 * reports back through a callback rather than an Rx chain.
	 */
	private void performDeviceAuthorization() {
		
		CloudAPIHandler.getInstance().addDeletePolicy( StaticStorage.currentThing.getThing_id(), "ADD_POLICY",
			StaticStorage.currentAuthCode, new UserCallback.UserResponseCallback() {
				@Override
				public < T > void onSuccess( T response ) {
					ThingManagement.getInstance().addNewThing( StaticStorage.currentThing );
					StaticStorage.currentThing.setIs_device_authorized( 1 );
					StaticStorage.currentThing.setEpoch( Utilities.getUnixTime() );
					StorageHandler.getInstance().updateThing( StaticStorage.currentThing );
					addDeviceCloudAPI();
				}
				
				@Override
				public void onFailure( Exception e ) {
					e.printStackTrace();
					Logger.error( "Device Authorization Failed" );
					if( isAdded() && getActivity() != null ) {
						// The callback's thread is not fixed here, so the UI work is posted to the
						// UI thread.
						getActivity().runOnUiThread( () -> {
							hideProgressDialog();
							setAlertDialog( UiUtils.showDialogWithCancelRetryButtons( getActivity(), new DialogCancelRetryListener
								() {
								@Override
								public void onCancelClicked() {
									UiUtils.showToastShortTime( getActivity(), getString( R.string.message_error_adding_device_failed ) );
									StaticStorage.resetCurrentThingData();
									finish();
								}
								
								@Override
								public void onRetryClicked() {
									showProgressDialog();
									// Retry goes back through the reachability check. Because
									// isAuthorizationDone is still set, that check calls this
									// method again.
									startOnlineCheckStatusCall( 5 );
								}
							} ) );
						} );
					}
				}
			} );
	}
	
	
	private void addDeviceCloudAPI() {
		// The epoch is refreshed just before upload, after the earlier local save also set it.
		StaticStorage.currentThing.setEpoch( Utilities.getUnixTime() );
		
		CloudAPIHandler.getInstance().addThing( StaticStorage.currentThing )
			.subscribeOn( Schedulers.io() )
			.observeOn( AndroidSchedulers.mainThread() )
			.doOnSuccess( result -> {
				Logger.info( "Device added to cloud successfully" );
				UiUtils.showToastShortTime( getActivity(), getString( R.string.message_device_added_successfully ) );
				StaticStorage.currentThing.setIs_added_to_cloud( true );
				StorageHandler.getInstance().updateThing( StaticStorage.currentThing );
				
				// The AC connections are dropped before leaving, on success and on failure alike.
				ConnectionUtil.disconnectACConnections();
				
				// With no Wi-Fi chosen, the user is first shown the SoftAP password in an OK
				// dialog, and pressing OK leads home. Otherwise the screen leaves at once.
				if( isNoWifiSelectedInSecondStep() ) {
					String message = getString( R.string.dialog_message_connect_your_mobile_phone ) + " " + StaticStorage
						.currentThing.getSoftap_password();
					message = message + getString( R.string.dialog_message_then_you_can_operate );
					
					if( isAdded() && getActivity() != null ) {
						hideProgressDialog();
						String finalMessage = message;
						getActivity().runOnUiThread( () -> {
							setAlertDialog( UiUtils.showDialogWithOkBtn( getActivity(), getString( R.string.app_name ), finalMessage,
								okClicked -> redirectToHomeScreen() ) );
						} );
					}
					
				} else {
					redirectToHomeScreen();
				}
			} )
			.doOnError( error -> {
				// The thing is already saved locally, but is_added_to_cloud is not set. The screen
				// still goes home.
				Logger.error( "Failed to add Device to cloud" );
				ConnectionUtil.disconnectACConnections();
				redirectToHomeScreen();
			} )
			.subscribe( result -> {
			}, throwable -> {
			} );
	}
	
	private void redirectToHomeScreen() {
		// Runs whether or not the fragment is still attached. Only the UI part is guarded.
		DeviceCommHandler.getInstance().disconnect();
		if( isAdded() && getActivity() != null ) {
			getActivity().runOnUiThread( () -> {
				hideProgressDialog();
				getActivity().finish();
			} );
		}
	}
	
	@Subscribe( threadMode = ThreadMode.MAIN )
	public void onMessageEvent( Message message ) {
		
		// Only COMPLETE_ON_BOARDING_SUCCESS is matched, and it takes no action.
		switch( message.getEventType() ) {
		
		case COMPLETE_ON_BOARDING_SUCCESS: {
			break;
		}
		}
	}
	
	/**
	 * Unlike redirectToHomeScreen, this neither hides the progress dialog nor checks isAdded.
	 */
	private void finish() {
		// finish the activity
		DeviceCommHandler.getInstance().disconnect();
		if( getActivity() != null ) {
			getActivity().finish();
		}
	}
	
}

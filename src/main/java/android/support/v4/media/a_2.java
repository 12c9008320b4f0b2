package android.support.v4.media;

import android.accounts.Account;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.activity.result.IntentSenderRequest;
// import androidx.fragment.app.h0_2;
// import androidx.fragment.app.n0_2;
import androidx.versionedparcelable.ParcelImpl;

import actionsheet.SheetButton;

// import backup.DataBackupFragment;

// import chart.ChartEntry;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.common.api.Scope;

import globus.glmap.MapPoint;

import java.util.ArrayList;

/* import layout.GridItem;
import layout.GridState;
import layout.MapState; */

import app.location.DownloadTask;
import app.location.LocationUpdate;
import app.location.MapRegion;
import app.location.RoutePoint;

import app.map.DownloadProgress;
import app.map.SpeedSample;

// import signin.SignInExtension;

// import state.IntSavedState;

import kotlin.jvm.internal.Intrinsics;

// import util.CompatUtils;

// import widget.SpinnerSavedState;

// Shared Parcelable creator; the type value selects which class is built.
public final class a_2 implements Parcelable.Creator {
	/**
	 * Selects the target class, and newArray must map each value to the same class. Value 25 has
	 * no case, so it falls to the default, as does any unlisted value.
	 */
	public final int a;

	public a_2(int i)
	{
		this.a = i;
	}

	/**
	 * Each case must read fields in exactly the order the matching writer wrote them; one
	 * misplaced read shifts every later value.
	 */
	@Override
	public final Object createFromParcel(Parcel parcel)
	{
		int type = this.a;
		Object obj = null;
		switch(type) {
			case 0: {
				return new MediaBrowserCompat.MediaItem(parcel);
			}
			case 1: { throw new IllegalStateException("kind 1: MediaDescriptionCompat's platform bridge inside the media library"); /*
				// A null platform description yields null.
				Object mediaDescription = MediaDescription.CREATOR.createFromParcel(parcel);
				if(mediaDescription != null) {
					MediaDescription description = (MediaDescription)mediaDescription;
					String mediaId = b_2.g(description);
					CharSequence title = b_2.i(description);
					CharSequence subtitle = b_2.h(description);
					CharSequence text = b_2.c(description);
					Bitmap iconBitmap = b_2.e(description);
					Uri iconUri = b_2.f(description);
					Bundle extras = b_2.d(description);
					if(extras != null) {
						extras = CompatUtils.ensureClassLoader(extras);
					}
					Uri mediaUri = extras != null ? (Uri)extras.getParcelable("android.support.v4.media.description.MEDIA_URI") : null;
					if(mediaUri != null) {
						// The media URI travels inside extras. Exactly two keys, the URI and the
						// null flag, mean no other extras remain, so extras become null. Otherwise
						// both helper keys are removed.
						if(extras.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") && extras.size() == 2) {
							extras = null;
						} else {
							extras.remove("android.support.v4.media.description.MEDIA_URI");
							extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG");
						}
					}
					// On API 23 and up, a URI absent from extras is taken from d_2.a(description).
					if(mediaUri == null && Build.VERSION.SDK_INT >= 23) {
						mediaUri = d_2.a(description);
					}
					MediaDescriptionCompat mediaDescriptionCompat = new MediaDescriptionCompat(mediaId, title, subtitle, text, iconBitmap, iconUri, extras, mediaUri);
					// Keeps the source platform description on the compat object.
					mediaDescriptionCompat.k = description;
					return mediaDescriptionCompat;
				}
				return obj;
			*/ }
			case 2: {
				return new MediaMetadataCompat(parcel);
			}
			case 3: {
				// Java evaluates arguments left to right, so the int is read before the float.
				return new RatingCompat(parcel.readInt(), parcel.readFloat());
			}
			case 4: {
				throw new IllegalStateException("kind 4: a media-session parcelable not on the class path");
			}
			case 5: {
				return androidx.activity.result.ActivityResult.CREATOR.createFromParcel(parcel);
			}
			case 6: {
				Intrinsics.checkNotNullParameter(parcel, "inParcel");
				Parcelable parcelable = parcel.readParcelable(IntentSender.class.getClassLoader());
				Intrinsics.checkNotNull(parcelable);
				// The Intent may be null; the two ints are read after it, in argument order.
				return new IntentSenderRequest((IntentSender)parcelable, (Intent)parcel.readParcelable(Intent.class.getClassLoader()), parcel.readInt(), parcel.readInt());
			}
			case 7: { throw new IllegalStateException("kind 7: a spinner's saved state inside the Material library"); /*
				SpinnerSavedState savedState = new SpinnerSavedState(parcel);
				// The flag byte follows the state read by the constructor; any nonzero byte counts
				// as true.
				savedState.showDropDown = parcel.readByte() != 0;
				return savedState;
			*/ }
			case 8: { throw new IllegalStateException("kind 8: a view's saved state inside a library"); /*
				IntSavedState savedState = new IntSavedState(parcel);
				savedState.value = parcel.readInt();
				return savedState;
			*/ }
			case 9: {
				throw new IllegalStateException("kind 9: the fragment library's internal back-stack state");
			}
			case 10: { throw new IllegalStateException("kind 10: the fragment library's internal launched-fragment info"); /*
				h0_2 launchedInfo = new h0_2();
				launchedInfo.c = parcel.readString();
				launchedInfo.d = parcel.readInt();
				return launchedInfo;
			*/ }
			case 11: { throw new IllegalStateException("kind 11: the fragment library's internal manager state"); /*
				n0_2 managerState = new n0_2();
				// These defaults are all overwritten by the reads below.
				managerState.g = null;
				managerState.h = new ArrayList<>();
				managerState.i = new ArrayList<>();
				managerState.c = parcel.createTypedArrayList(androidx.fragment.app.r0_2.CREATOR);
				managerState.d = parcel.createStringArrayList();
				managerState.e = parcel.createTypedArray(androidx.fragment.app.b_2.CREATOR);
				managerState.f = parcel.readInt();
				managerState.g = parcel.readString();
				managerState.h = parcel.createStringArrayList();
				managerState.i = parcel.createTypedArrayList(Bundle.CREATOR);
				managerState.j = parcel.createTypedArrayList(h0_2.CREATOR);
				return managerState;
			*/ }
			case 12: {
				throw new IllegalStateException("kind 12: the fragment library's internal fragment state");
			}
			case 13: { throw new IllegalStateException("kind 13: a RecyclerView layout manager's internal saved state"); /*
				MapState mapState = new MapState();
				mapState.anchorPosition = parcel.readInt();
				mapState.anchorOffset = parcel.readInt();
				// Only 1 reads as true; any other int reads as false.
				mapState.anchorFromEnd = parcel.readInt() == 1;
				return mapState;
			*/ }
			case 14: { throw new IllegalStateException("kind 14: a grid layout manager's internal saved state"); /*
				GridItem gridItem = new GridItem();
				gridItem.position = parcel.readInt();
				gridItem.direction = parcel.readInt();
				gridItem.hasGapAfter = parcel.readInt() == 1;
				int count = parcel.readInt();
				// A count of zero or less leaves gaps unassigned and reads no array. readIntArray
				// needs an array of the written length, so a count of 3 needs new int[3].
				if(count > 0) {
					int[] gaps = new int[count];
					gridItem.gaps = gaps;
					parcel.readIntArray(gaps);
				}
				return gridItem;
			*/ }
			case 15: { throw new IllegalStateException("kind 15: a grid layout manager's internal saved state"); /*
				GridState gridState = new GridState();
				gridState.anchorPosition = parcel.readInt();
				gridState.visibleAnchorPosition = parcel.readInt();
				int offsetCount = parcel.readInt();
				gridState.offsetCount = offsetCount;
				// Same rule for offsets and lookup: each count precedes its array, and a count of
				// 0 reads nothing.
				if(offsetCount > 0) {
					int[] offsets = new int[offsetCount];
					gridState.offsets = offsets;
					parcel.readIntArray(offsets);
				}
				int lookupCount = parcel.readInt();
				gridState.lookupCount = lookupCount;
				if(lookupCount > 0) {
					int[] lookup = new int[lookupCount];
					gridState.lookup = lookup;
					parcel.readIntArray(lookup);
				}
				gridState.reverseLayout = parcel.readInt() == 1;
				gridState.anchorFromEnd = parcel.readInt() == 1;
				gridState.lastLayoutRtl = parcel.readInt() == 1;
				// Items are read with GridItem's class loader so their creator can be found.
				gridState.items = parcel.readArrayList(GridItem.class.getClassLoader());
				return gridState;
			*/ }
			case 16: {
				throw new IllegalStateException("kind 16: versionedparcelable's ParcelImpl, whose parcel constructor is not public");
			}
			case 17: {
				Intrinsics.checkNotNullParameter(parcel, "parcel");
				return new LocationUpdate(((Location)parcel.readParcelable(LocationUpdate.class.getClassLoader())), parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readFloat());
			}
			case 18: {
				Intrinsics.checkNotNullParameter(parcel, "parcel");
				// The long is read first although the constructor takes the int first; keep the
				// read order, not the argument order.
				long value = parcel.readLong();
				return new DownloadTask(parcel.readInt(), value);
			}
			case 19: {
				Intrinsics.checkNotNullParameter(parcel, "parcel");
				boolean firstFlag = parcel.readInt() != 0;
				boolean secondFlag = parcel.readInt() != 0;
				String firstText = parcel.readString();
				String secondText = parcel.readString();
				double firstDouble = parcel.readDouble();
				double secondDouble = parcel.readDouble();
				double thirdDouble = parcel.readDouble();
				double fourthDouble = parcel.readDouble();
				// Both points are Serializable and may be null; the cast throws if another type
				// was written.
				Object point = parcel.readSerializable();
				float floatValue = parcel.readFloat();
				double fifthDouble = parcel.readDouble();
				int firstInt = parcel.readInt();
				int secondInt = parcel.readInt();
				int thirdInt = parcel.readInt();
				Object secondPoint = parcel.readSerializable();
				// A presence int precedes the optional route point; 0 leaves it null.
				if(parcel.readInt() != 0) {
					obj = RoutePoint.CREATOR.createFromParcel(parcel);
				}
				// The last readInt runs after all other arguments, so it reads the final field.
				return new MapRegion(firstFlag, secondFlag, firstText, secondText, firstDouble, secondDouble, thirdDouble, fourthDouble, ((MapPoint)point), floatValue, fifthDouble, firstInt, secondInt, thirdInt, ((MapPoint)secondPoint), ((RoutePoint)obj), parcel.readInt());
			}
			case 20: {
				Intrinsics.checkNotNullParameter(parcel, "parcel");
				return new RoutePoint(parcel.readDouble(), parcel.readDouble(), parcel.readString(), parcel.readInt(), parcel.readInt() != 0);
			}
			case 21: {
				Intrinsics.checkNotNullParameter(parcel, "parcel");
				return new SpeedSample(parcel.readInt(), parcel.readLong(), parcel.readLong(), parcel.readFloat());
			}
			case 22: {
				Intrinsics.checkNotNullParameter(parcel, "parcel");
				long value = parcel.readLong();
				// Each optional sample has its own presence int; 0 means null and no sample data
				// follows.
				Object firstSample = parcel.readInt() == 0 ? null : SpeedSample.CREATOR.createFromParcel(parcel);
				Object secondSample = parcel.readInt() == 0 ? null : SpeedSample.CREATOR.createFromParcel(parcel);
				if(parcel.readInt() != 0) {
					obj = SpeedSample.CREATOR.createFromParcel(parcel);
				}
				return new DownloadProgress(value, ((SpeedSample)firstSample), ((SpeedSample)secondSample), ((SpeedSample)obj));
			}
			case 23: {
				Intrinsics.checkNotNullParameter(parcel, "parcel");
				Object text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
				boolean z = false;
				if(parcel.readInt() != 0) {
					z = true;
				}
				// Presence int for the Integer; 0 keeps it null, otherwise the value follows.
				if(parcel.readInt() != 0) {
					obj = parcel.readInt();
				}
				return new SheetButton(((CharSequence)text), z, ((Integer)obj));
			}
			case 24: { throw new IllegalStateException("kind 24: MPAndroidChart's Entry, which is a stand-in here"); /*
				ChartEntry chartEntry = new ChartEntry();
				chartEntry.y = 0.0f;
				chartEntry.data = null;
				chartEntry.x = 0.0f;
				chartEntry.x = parcel.readFloat();
				chartEntry.y = parcel.readFloat();
				// Data is read only when the flag is exactly 1.
				if(parcel.readInt() == 1) {
					chartEntry.data = parcel.readParcelable(Object.class.getClassLoader());
				}
				return chartEntry;
			*/ }
			case 26: { throw new IllegalStateException("kind 26: a Google sign-in internal parcelable"); /*
				// Tagged format: the returned end position bounds the loop. Each field has its own
				// header whose low 16 bits, taken by the char cast, are the field id. Fields may
				// come in any order, missing ones keep the defaults below, and a repeated id keeps
				// its last value.
				int end = CompatUtils.validateObjectHeader(parcel);
				int versionCode = 0;
				int extensionType = 0;
				Bundle bundle = null;
				while(parcel.dataPosition() < end) {
					int header = parcel.readInt();
					switch(((char)header)) {
						case 1: {
							versionCode = CompatUtils.readInt(parcel, header);
							break;
						}
						case 2: {
							extensionType = CompatUtils.readInt(parcel, header);
							break;
						}
						case 3: {
							bundle = CompatUtils.createBundle(parcel, header);
							break;
						}
						default: {
							// Unknown ids go to skipUnknownField so later fields can still be
							// read.
							CompatUtils.skipUnknownField(parcel, header);
						}
					}
				}
				CompatUtils.ensureAtEnd(parcel, end);
				return new SignInExtension(versionCode, extensionType, bundle);
			*/ }
			case 27: { throw new IllegalStateException("kind 27: a Google sign-in internal parcelable"); /*
				int end = CompatUtils.validateObjectHeader(parcel);
				String s = null;
				GoogleSignInOptions googleSignInOptions = null;
				while(parcel.dataPosition() < end) {
					int header = parcel.readInt();
					switch(((char)header)) {
						case 2: {
							s = CompatUtils.createString(parcel, header);
							break;
						}
						case 5: {
							googleSignInOptions = (GoogleSignInOptions)CompatUtils.createParcelable(parcel, header, GoogleSignInOptions.CREATOR);
							break;
						}
						default: {
							CompatUtils.skipUnknownField(parcel, header);
						}
					}
				}
				CompatUtils.ensureAtEnd(parcel, end);
				return new SignInConfiguration(s, googleSignInOptions);
			*/ }
			case 28: { throw new IllegalStateException("kind 28: Google sign-in's account parcel internals"); /*
				int end = CompatUtils.validateObjectHeader(parcel);
				long expirationTime = 0L;
				String id = null;
				String idToken = null;
				String email = null;
				String displayName = null;
				Uri photoUrl = null;
				String serverAuthCode = null;
				String obfuscatedIdentifier = null;
				ArrayList grantedScopes = null;
				String givenName = null;
				String familyName = null;
				int versionCode = 0;
				while(parcel.dataPosition() < end) {
					int header = parcel.readInt();
					switch(((char)header)) {
						case 1: {
							versionCode = CompatUtils.readInt(parcel, header);
							break;
						}
						case 2: {
							id = CompatUtils.createString(parcel, header);
							break;
						}
						case 3: {
							idToken = CompatUtils.createString(parcel, header);
							break;
						}
						case 4: {
							email = CompatUtils.createString(parcel, header);
							break;
						}
						case 5: {
							displayName = CompatUtils.createString(parcel, header);
							break;
						}
						case 6: {
							photoUrl = (Uri)CompatUtils.createParcelable(parcel, header, Uri.CREATOR);
							break;
						}
						case 7: {
							serverAuthCode = CompatUtils.createString(parcel, header);
							break;
						}
						case 8: {
							expirationTime = CompatUtils.readLong(parcel, header);
							break;
						}
						case 9: {
							obfuscatedIdentifier = CompatUtils.createString(parcel, header);
							break;
						}
						case 10: {
							grantedScopes = CompatUtils.createTypedList(parcel, header, Scope.CREATOR);
							break;
						}
						case 11: {
							givenName = CompatUtils.createString(parcel, header);
							break;
						}
						case 12: {
							familyName = CompatUtils.createString(parcel, header);
							break;
						}
						default: {
							CompatUtils.skipUnknownField(parcel, header);
						}
					}
				}
				CompatUtils.ensureAtEnd(parcel, end);
				return new GoogleSignInAccount(versionCode, id, idToken, email, displayName, photoUrl, serverAuthCode, expirationTime, obfuscatedIdentifier, grantedScopes, givenName, familyName);
			*/ }
			// Also reached for 25 and for any value not listed above.
			default: { throw new IllegalStateException("kind 25 and others: Google sign-in's options parcel internals"); /*
				int end = CompatUtils.validateObjectHeader(parcel);
				ArrayList scopes = null;
				ArrayList extensions = null;
				Account account = null;
				String serverClientId = null;
				String hostedDomain = null;
				String logSessionId = null;
				int versionCode = 0;
				boolean idTokenRequested = false;
				boolean serverAuthCodeRequested = false;
				boolean forceCodeForRefreshToken = false;
				while(parcel.dataPosition() < end) {
					int header = parcel.readInt();
					switch(((char)header)) {
						case 1: {
							versionCode = CompatUtils.readInt(parcel, header);
							break;
						}
						case 2: {
							scopes = CompatUtils.createTypedList(parcel, header, Scope.CREATOR);
							break;
						}
						case 3: {
							account = (Account)CompatUtils.createParcelable(parcel, header, Account.CREATOR);
							break;
						}
						case 4: {
							idTokenRequested = CompatUtils.readBoolean(parcel, header);
							break;
						}
						case 5: {
							serverAuthCodeRequested = CompatUtils.readBoolean(parcel, header);
							break;
						}
						case 6: {
							forceCodeForRefreshToken = CompatUtils.readBoolean(parcel, header);
							break;
						}
						case 7: {
							serverClientId = CompatUtils.createString(parcel, header);
							break;
						}
						case 8: {
							hostedDomain = CompatUtils.createString(parcel, header);
							break;
						}
						case 9: {
							extensions = CompatUtils.createTypedList(parcel, header, SignInExtension.CREATOR);
							break;
						}
						case 10: {
							logSessionId = CompatUtils.createString(parcel, header);
							break;
						}
						default: {
							CompatUtils.skipUnknownField(parcel, header);
						}
					}
				}
				CompatUtils.ensureAtEnd(parcel, end);
				return new GoogleSignInOptions(versionCode, scopes, account, idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId, hostedDomain, GoogleSignInOptions.c(extensions), logSessionId);
			*/ }
		}
	}

	/**
	 * Must match createFromParcel: the same type value gives the same class.
	 */
	@Override
	public final Object[] newArray(int i)
	{
		switch(this.a) {
			case 0: {
				return new MediaBrowserCompat.MediaItem[i];
			}
			case 1: {
				return new MediaDescriptionCompat[i];
			}
			case 2: {
				return new MediaMetadataCompat[i];
			}
			case 3: {
				return new RatingCompat[i];
			}
			case 4: {
				throw new IllegalStateException("case 4: see createFromParcel");
			}
			case 5: {
				return new androidx.activity.result.ActivityResult[i];
			}
			case 6: {
				return new IntentSenderRequest[i];
			}
			case 7: {
				throw new IllegalStateException("case 7: see createFromParcel");
			}
			case 8: {
				throw new IllegalStateException("case 8: see createFromParcel");
			}
			case 9: {
				throw new IllegalStateException("case 9: see createFromParcel");
			}
			case 10: {
				throw new IllegalStateException("case 10: see createFromParcel");
			}
			case 11: {
				throw new IllegalStateException("case 11: see createFromParcel");
			}
			case 12: {
				throw new IllegalStateException("case 12: see createFromParcel");
			}
			case 13: {
				throw new IllegalStateException("case 13: see createFromParcel");
			}
			case 14: {
				throw new IllegalStateException("case 14: see createFromParcel");
			}
			case 15: {
				throw new IllegalStateException("case 15: see createFromParcel");
			}
			case 16: {
				return new ParcelImpl[i];
			}
			case 17: {
				return new LocationUpdate[i];
			}
			case 18: {
				return new DownloadTask[i];
			}
			case 19: {
				return new MapRegion[i];
			}
			case 20: {
				return new RoutePoint[i];
			}
			case 21: {
				return new SpeedSample[i];
			}
			case 22: {
				return new DownloadProgress[i];
			}
			case 23: {
				return new SheetButton[i];
			}
			case 24: {
				throw new IllegalStateException("case 24: see createFromParcel");
			}
			case 26: {
				throw new IllegalStateException("case 26: see createFromParcel");
			}
			case 27: {
				return new SignInConfiguration[i];
			}
			case 28: {
				return new GoogleSignInAccount[i];
			}
			default: {
				return new GoogleSignInOptions[i];
			}
		}
	}
}

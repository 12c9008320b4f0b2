package app.actions

// Names the Kotlin callers of this package use for classes it holds under other names.

/** The Play Billing and server-state controller. */
typealias BillingController = AppInitializer

/** Result of the delete/track/update dialogs. */
typealias TrackResultListener = DialogResultListener

typealias DeviceInfo = UpdateStateDeviceInfo
typealias UpdateRequest = UpdateStateRequest
typealias UpdateResponse = UpdateStateResponse
typealias UpdateResponseCallback = NetworkResponseCallback
typealias PurchaseRecord = PurchaseHistoryItem

typealias ActivityCallback = MainActivityCallback
typealias ActivityDialogListener = DialogClickListener
typealias DialogListener = DialogDismissListener
typealias MainActivityTask = MainActivityAction

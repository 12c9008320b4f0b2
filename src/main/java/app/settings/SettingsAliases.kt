package app.settings

// Names the callers of this package use for classes it holds under other names.

typealias BackupFragment = DataBackupFragment
typealias SocialNetworksViewHolder = FooterViewHolder
typealias SettingsItemAction = ButtonClickListener
typealias ActivityItemAction = ActivityLauncher
typealias SettingsSwitchAction = SettingsToggle
typealias SymbolsStyle = SettingsFragment
typealias SyncSettingsFragment = UserProfileFragment

/*
 * Supplies what Room needs to open the database. The open helper creates the single pharmacy table
 * at schema version 1, and the invalidation tracker watches that table. One lazily created
 * PharmacyDao is shared by every caller.
 */
package com.valrolin.yourpharmacy.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.pharmacy.dao.PharmacyDao

/**
 * Room's implementation of YPDatabase, in the form its annotation processor would generate.
 */
class YPDatabase_Impl : YPDatabase() {
    /**
     * Created on first use and kept, so every pharmacyDao() call returns the same object.
     */
    private val dao by lazy { PharmacyDao(this) }

    override fun pharmacyDao(): PharmacyDao = dao

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Version 1; the two hash strings after the delegate are compared with those stored in the
        // file to tell whether the schema on disk matches.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // id is the primary key and the only NOT NULL column, so every other field may be
                // null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `pharmacy` (`id` INTEGER NOT NULL, `address` TEXT, `email` TEXT, `fb` TEXT, `bg` TEXT, `logo` TEXT, `fb_msn_link` TEXT, `loc` TEXT, `name` TEXT, `phone1` TEXT, `phone2` TEXT, `site` TEXT, `whats1` TEXT, `whats2` TEXT, `youtube` TEXT, PRIMARY KEY(`id`))")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `pharmacy`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {}

            override fun onOpen(db: SupportSQLiteDatabase) {
                // The open database and its invalidation tracker must be set here before observed
                // queries can learn of changes to the table.
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }, "pharmacy-1", "pharmacy-1")
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, "pharmacy")

    override fun clearAllTables() {
        // Empties the table but keeps it.
        openHelper.writableDatabase.execSQL("DELETE FROM `pharmacy`")
    }
}

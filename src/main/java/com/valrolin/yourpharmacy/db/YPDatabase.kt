/*
 * Declares the Room database with one DAO accessor; YPDatabase_Impl supplies the table and the
 * DAO.
 */
package com.valrolin.yourpharmacy.db

import androidx.room.RoomDatabase
import app.pharmacy.dao.PharmacyDao

/**
 * The app's Room database: one table, pharmacy. Room.databaseBuilder finds YPDatabase_Impl.
 */
abstract class YPDatabase : RoomDatabase() {
    abstract fun pharmacyDao(): PharmacyDao
}

/*
 * Keeps two kinds of records in a local SQLite database: list entries with a title, logo, type and
 * job detail, and job postings with a name, address, price, two skills, info and intro. List
 * entries are inserted only when no row with the same title and type exists. They are deleted by
 * that same pair and read back per type. Job postings are appended without any check and listed
 * newest first, optionally filtered by name. Each write fetches the writable database, runs inside
 * a transaction and closes the handle afterwards; each read fetches the readable database again.
 */
package com.zenledor.mm.resume.util

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.util.LogUtil
import com.zenledor.mm.resume.entities.HomeEntity
import com.zenledor.mm.resume.entities.SquareEntitiy

/**
 * The default arguments let callers construct it with no arguments: application context, the
 * App.db name, no cursor factory and schema version 1.
 */
class ResumeDbHelper(
        context: Context = CommonApp.getContext(),
        name: String = APP_DB_NAME,
        factory: SQLiteDatabase.CursorFactory? = null,
        version: Int = 1 ) : SQLiteOpenHelper(context, name, factory, version) {

    private var cv: ContentValues? = null
    /**
     * Both handles are opened while the object is constructed, so creating the helper already
     * creates the database file and runs onCreate on first use.
     */
    private var writeDB: SQLiteDatabase? = writableDatabase
    private var readDB: SQLiteDatabase? = readableDatabase

    override fun onCreate(db: SQLiteDatabase) {
        // _id is an integer primary key, so SQLite assigns it whenever an insert leaves it out.
        // Every other column is text.
        val CREATE_TABLE_T = "create table " + APP_TABLE_NAME_PREFIX + "(_id integer UNIQUE Primary Key," +
                KEY_TITLE + " text," +
                KEY_LOGO + " text," +
                KEY_TYPE + " text," +
                KEY_JOB_DETAIL + " text" + ")"
        db.execSQL(CREATE_TABLE_T)
        // Indexes the columns used for lookups: title for the existence check, and name in the job
        // table below for the name filter.
        db.execSQL("create index idxApp" + "T on " + APP_TABLE_NAME_PREFIX + "(" + KEY_TITLE + ")")

        val CREATE_TABLE_JOB = "create table " + APP_TABLE_NAME_PREFIX_JOB + "(_id integer UNIQUE Primary Key," +
                KEY_NAME + " text," +
                KEY_ADDRESS + " text," +
                KEY_PRICE + " text," +
                KEY_SKILL + " text," +
                KEY_SKILL2 + " text," +
                KEY_INFO + " text," +
                KEY_INTRO + " text" + ")"
        db.execSQL(CREATE_TABLE_JOB)
        db.execSQL("create index idxApp" + "TJOB on " + APP_TABLE_NAME_PREFIX_JOB + "(" + KEY_NAME + ")")

    }

    /**
     * 插入记录
     * @param model 列表条目对象
     */
    fun insertAppToDbIfNeeded(model: HomeEntity, type: String): Boolean {
        val values = ContentValues()
        // A title-and-type pair that already exists is rejected here, and the method returns false
        // without writing.
        if (!isRecordExistsByIdAndStatus(model.title, type)) {
            LogUtil.i(TAG, "任务开始插入数据库")
            writeDB = writableDatabase
            writeDB!!.beginTransaction()
            values.put(KEY_TITLE, model.title)
            values.put(KEY_LOGO, model.logo)
            values.put(KEY_TYPE, type)
            values.put(KEY_JOB_DETAIL, model.jobDetail)
            // SQLite uses the "_id" argument only when values is empty, and here values always
            // holds four keys.
            writeDB!!.insert(APP_TABLE_NAME_PREFIX, "_id", values)
            writeDB!!.setTransactionSuccessful()
            LogUtil.i(TAG, "成功插入数据库")
            writeDB!!.endTransaction()
            // After this close, the next write reopens the database through writableDatabase.
            writeDB!!.close()
            return true
        }
        return false
    }

    fun deleteAppToDbIfNeeded(model: HomeEntity, type: String): Boolean {
        val values = ContentValues()
        if (isRecordExistsByIdAndStatus(model.title, type)) {
            LogUtil.i(TAG, "任务开始插入数据库")
            writeDB = writableDatabase
            writeDB!!.beginTransaction()
            values.put(KEY_TITLE, model.title)
            values.put(KEY_LOGO, model.logo)
            values.put(KEY_JOB_DETAIL, model.jobDetail)
            // Removes every row whose title and type both match the arguments.
            writeDB!!.delete(APP_TABLE_NAME_PREFIX, "$KEY_TITLE = ? AND $KEY_TYPE = ?", arrayOf(model.title, type))
            writeDB!!.setTransactionSuccessful()
            LogUtil.i(TAG, "删除成功")
            writeDB!!.endTransaction()
            writeDB!!.close()
            return true
        }
        return false
    }

    /**
     * Returns every row of the given type, building each HomeEntity in the argument order
     * jobDetail, logo, title. On a query error, the rows read so far are returned.
     */
    fun getDataFromDb(type: String, page: Int): ArrayList<HomeEntity> {
        val list: ArrayList<HomeEntity> = ArrayList()
        var cursor: Cursor? = null
        val sql = "select * from " + APP_TABLE_NAME_PREFIX + " where type = ?"
        try {
            readDB = readableDatabase
            cursor = readDB!!.rawQuery(sql, arrayOf(type))
            while (cursor!!.moveToNext()) {
                LogUtil.i(TAG, "找到数据库纪录")
                val jobDetail = cursor.getString(cursor.getColumnIndex(KEY_JOB_DETAIL))
                val logo = cursor.getString(cursor.getColumnIndex(KEY_LOGO))
                val title = cursor.getString(cursor.getColumnIndex(KEY_TITLE))
                val entity = HomeEntity(jobDetail, logo, title)
                list.add(entity)
            }
        } catch (e: Exception) {
            LogUtil.i(TAG, "找到数据库纪录异常:$e")
        } finally {
            cursor?.close()
        }
        return list
    }

    /**
     * 检测指定标题与类型的记录是否存在
     * @param itemId  记录标题
     * @return true 存在  false 不存在
     */
    fun isRecordExistsByIdAndStatus(itemId: String, type: String): Boolean {
        readDB = readableDatabase
        val sql = "select * from " + APP_TABLE_NAME_PREFIX + " where title = ? AND type = ?"
        LogUtil.i(TAG, "check if 指定appid及status的app存在")
        var cursor: Cursor? = null
        var isExists = false
        try {
            cursor = readDB!!.rawQuery(sql, arrayOf(itemId, type))
            // Any matching row sets the flag and the loop simply drains the cursor. Zero rows give
            // false, and so does a query error.
            while (cursor!!.moveToNext()) {
                LogUtil.i(TAG, "指定appid及status的app存在")
                isExists = true
            }
        } catch (e: Exception) {
            LogUtil.i(TAG, "找到数据库纪录异常:$e")
        } finally {
            cursor?.close()
        }
        return isExists
    }

    /**
     * Has no duplicate check, so every call appends a row with a fresh _id. Any exception is
     * printed and reported as false.
     */
    fun insertJob(jobEntity: SquareEntitiy): Boolean {
        try {
            val values = ContentValues()
            LogUtil.i(TAG, "任务开始插入数据库")
            writeDB = writableDatabase
            writeDB?.beginTransaction()
            values.put(KEY_NAME, jobEntity.userName)
            values.put(KEY_ADDRESS, jobEntity.address)
            values.put(KEY_PRICE, jobEntity.price)
            values.put(KEY_SKILL, jobEntity.skill)
            values.put(KEY_SKILL2, jobEntity.skill2)
            values.put(KEY_INFO, jobEntity.info)
            values.put(KEY_INTRO, jobEntity.intro)
            writeDB?.insert(APP_TABLE_NAME_PREFIX_JOB, "_id", values)
            writeDB?.setTransactionSuccessful()
            LogUtil.i(TAG, "成功插入数据库")
            writeDB?.endTransaction()
            writeDB?.close()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    fun getJobListFromDB(name: String): ArrayList<SquareEntitiy> {
        val list: ArrayList<SquareEntitiy> = ArrayList()
        var cursor: Cursor? = null
        var sql: String
        var args: Array<String>
        // An empty name lists all postings; otherwise only postings whose name equals it are
        // listed. Both queries sort by descending _id, so the most recent insert comes first.
        if (name.length == 0) {
            sql = "select * from " + APP_TABLE_NAME_PREFIX_JOB + " order by _id desc "
            args = emptyArray()
        } else {
            sql = "select * from " + APP_TABLE_NAME_PREFIX_JOB + " where name = ?" + "order by _id desc "
            args = arrayOf<String>(name)
        }
        try {
            readDB = readableDatabase
            cursor = readDB?.rawQuery(sql, args)
            while (cursor!!.moveToNext()) {
                val userName = cursor.getString(cursor.getColumnIndex(KEY_NAME))
                val address = cursor.getString(cursor.getColumnIndex(KEY_ADDRESS))
                val price = cursor.getString(cursor.getColumnIndex(KEY_PRICE))
                val skill = cursor.getString(cursor.getColumnIndex(KEY_SKILL))
                val info = cursor.getString(cursor.getColumnIndex(KEY_INFO))
                val skill2 = cursor.getString(cursor.getColumnIndex(KEY_SKILL2))
                val intro = cursor.getString(cursor.getColumnIndex(KEY_INTRO))
                // Values are passed as userName, address, price, skill, info, skill2, intro, which
                // is not the order the columns are defined in.
                val entity = SquareEntitiy(userName, address, price, skill, info, skill2, intro)
                list.add(entity)
            }
        } catch (e: Exception) {
            LogUtil.i(TAG, "找到数据库纪录异常:$e")
        } finally {
            cursor?.close()
        }
        LogUtil.i("共：" + list.size + " 条求职记录")
        return list
    }

    /**
     * The upgrade hook is empty, so raising the version applies no schema changes.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Closes the two cached handles instead of delegating to the superclass close.
     */
    override fun close() {
        writeDB?.close()
        readDB?.close()
    }

    companion object {
        private const val APP_TABLE_NAME_PREFIX = "AppInfoT"
        private const val APP_TABLE_NAME_PREFIX_JOB = "AppInfoJob"

        private const val KEY_NAME = "name"
        private const val KEY_TITLE = "title"
        private const val KEY_ADDRESS = "address"
        private const val KEY_PRICE = "price"
        private const val KEY_TYPE = "type"
        private const val KEY_LOGO = "logo"
        private const val KEY_SKILL = "skill"
        private const val KEY_SKILL2 = "skill2"
        private const val KEY_INFO = "info"
        private const val KEY_INTRO = "intro"
        private const val KEY_JOB_DETAIL = "jobDetail"

        private const val TAG = "AppDbHelper"

        /**
         * The setter is private, so only this class can change the name; the constructor's default
         * name argument reads it.
         */
        var APP_DB_NAME = "App.db"
            private set
    }


}

/*
 * Persists two kinds of records in a local SQLite database: home entries in one table, looked up
 * by title and a caller-supplied type string, and job records in a second table, looked up by
 * name. Constructing the helper opens writable and readable handles at once, so on first use it
 * runs onCreate, which builds both tables and their indexes. Home entries go in through
 * insertAppToDbIfNeeded, which first calls isRecordExistsByIdAndStatus so that each title and type
 * pair is stored once. They come back ten at a time from getDataFromDb. Job records go in through
 * insertJob and come back from getJobListFromDB. Both insert methods close the writable handle
 * after committing, so each method fetches a handle again rather than relying on the fields.
 */
package com.zenledor.mm.skin_tyz.util

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.util.LogUtil
import com.zenledor.mm.skin_tyz.entities.HomeEntity
import com.zenledor.mm.skin_tyz.entities.JobEntity

/**
 * SQLite helper that stores home entries and job records.
 */
class SkinDbHelper(
        context: Context = CommonApp.context,
        name: String = APP_DB_NAME,
        factory: SQLiteDatabase.CursorFactory? = null,
        version: Int = 1) : SQLiteOpenHelper(context, name, factory, version) {
    /**
     * Opened eagerly when the helper is constructed; the methods reassign these fields from
     * writableDatabase or readableDatabase before each use, because the insert methods close the
     * writable handle.
     */
    private var writeDB: SQLiteDatabase? = this.writableDatabase
    private var readDB: SQLiteDatabase? = this.readableDatabase
    private lateinit var cv: ContentValues

    override fun onCreate(db: SQLiteDatabase) {
        // _id is an integer primary key and no method puts a value for it, so SQLite assigns it on
        // insert; the read methods sort on it descending to return the newest rows first.
        db.execSQL("create table $APP_TABLE_NAME_PREFIX(_id integer UNIQUE Primary Key," +
                "$KEY_TITLE text," +
                "$KEY_CONTENT text," +
                "$KEY_LOGO text," +
                "$KEY_COM_NAME text," +
                "$KEY_COM_NUM text," +
                "$KEY_COM_CLASS text," +

                "$KEY_JOB_DATE text," +
                "$KEY_JOB_MONEY text," +
                "$KEY_JOB_WEEK text," +
                "$KEY_JOB_TIME_WEEK text," +
                "$KEY_JOB_POSITION text," +
                "$KEY_JOB_ACADEMIC text," +
                "$KEY_JOB_TIME_DESC text," +
                "$KEY_JOB_GOOD text," +
                " $KEY_JOB_DETAIL text," +

                " $KEY_TYPE text)")
        // Index on title serves the title-and-type lookup that runs before every home insert.
        db.execSQL("create index idxAppT on $APP_TABLE_NAME_PREFIX($KEY_TITLE)")

        // Table for job records; it has no type column, so its queries filter by name only.
        db.execSQL("create table $APP_TABLE_NAME_PREFIX_JOB(" +
                "_id integer UNIQUE Primary Key,"+
                "$KEY_NAME text," +
                "$KEY_AVATAR text," +
                "$KEY_TIME text," +
                "$KEY_PROVINCE text,"+
                "$KEY_CITY text," +
                "$KEY_AREA text," +
                "$KEY_INTENT text," +
                "$KEY_INTRODUCTION text," +
                "$KEY_SALARY text," +
                "$KEY_CONTACT text)")
        // Index on name backs the optional exact-name filter in getJobListFromDB.
        db.execSQL("create index idxAppTJOB on $APP_TABLE_NAME_PREFIX_JOB($KEY_NAME)")


    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /**
     * Inserts a home entry unless one with the same title and type already exists.
     */
    fun insertAppToDbIfNeeded(model: HomeEntity, type: String): Boolean {
        val cv = ContentValues()
        // The duplicate check runs as a separate read before the transaction starts; if that check
        // throws, it is logged and reported as false, so the row is inserted anyway.
        if (!isRecordExistsByIdAndStatus(model.title, type)) {
            LogUtil.i(TAG, "任务开始插入数据库")

            writeDB = this.writableDatabase
            // Everything from here to endTransaction runs in one transaction;
            // setTransactionSuccessful must come before endTransaction, or SQLite rolls the insert
            // back.
            writeDB!!.beginTransaction()

            cv.put(KEY_TITLE, model.title)
            cv.put(KEY_CONTENT, model.content)
            cv.put(KEY_LOGO, model.logo)
            cv.put(KEY_COM_NAME, model.comName)

            cv.put(KEY_COM_NUM, model.comNum)
            cv.put(KEY_COM_CLASS, model.comClass)

            cv.put(KEY_JOB_DATE, model.jobDate)
            cv.put(KEY_JOB_MONEY, model.jobMoney)
            cv.put(KEY_JOB_WEEK, model.jobWeek)
            cv.put(KEY_JOB_TIME_WEEK, model.jobTimeWeek)
            cv.put(KEY_JOB_POSITION, model.jobPosition)
            cv.put(KEY_JOB_ACADEMIC, model.jobAcademic)
            cv.put(KEY_JOB_TIME_DESC, model.jobTimeDesc)
            cv.put(KEY_JOB_GOOD, model.jobGood)
            cv.put(KEY_JOB_DETAIL, model.jobDetail)
            // type comes from the caller's argument, not from HomeEntity, and together with title
            // it forms the key that the duplicate check compares.
            cv.put(KEY_TYPE, type)


            // "_id" is passed as the null-column hack, which SQLite uses only if the values are
            // empty; the returned row id is not used.
            writeDB!!.insert(APP_TABLE_NAME_PREFIX, "_id", cv)

            writeDB!!.setTransactionSuccessful()
            LogUtil.i(TAG, "成功插入数据库")
            writeDB!!.endTransaction()
            writeDB!!.close()
            return true
        }
        return false
    }


    /**
     * Returns one page of home entries of the given type, newest first, reading each column by
     * name; a query or read error is logged, and the rows collected before it are returned.
     */
    fun getDataFromDb(type: String, page:Int): ArrayList<HomeEntity> {
        val list = java.util.ArrayList<HomeEntity>()
        val sql = "select * from $APP_TABLE_NAME_PREFIX where $KEY_TYPE = ?";
        // pages of 10 rows, page numbers start at 1
        val sql_page =  sql + "order by _id desc limit " + (page - 1) * 10 + ",10"
        readDB = this.readableDatabase
        var cursor: Cursor? = null
        try {
            // For page 3 the clause reads limit 20,10, which skips the 20 newest matching rows and
            // returns the next ten; page 1 gives offset 0.
            cursor = readDB!!.rawQuery(sql_page, arrayOf(type))
            while (cursor!!.moveToNext()) {
                LogUtil.i(TAG, "找到数据库纪录")
                val _COM_NAME = cursor.getString(cursor.getColumnIndex(KEY_COM_NAME))
                val _COM_NUM = cursor.getString(cursor.getColumnIndex(KEY_COM_NUM))
                val _JOB_ACADEMIC = cursor.getString(cursor.getColumnIndex(KEY_JOB_ACADEMIC))
                val _JOB_DATE = cursor.getString(cursor.getColumnIndex(KEY_JOB_DATE))
                val _JOB_DETAIL = cursor.getString(cursor.getColumnIndex(KEY_JOB_DETAIL))
                val _JOB_GOOD = cursor.getString(cursor.getColumnIndex(KEY_JOB_GOOD))
                val _JOB_MONEY = cursor.getString(cursor.getColumnIndex(KEY_JOB_MONEY))
                val _JOB_POSITION = cursor.getString(cursor.getColumnIndex(KEY_JOB_POSITION))
                val _JOB_TIME_DESC = cursor.getString(cursor.getColumnIndex(KEY_JOB_TIME_DESC))
                val _JOB_TIME_WEEK = cursor.getString(cursor.getColumnIndex(KEY_JOB_TIME_WEEK))
                val _JOB_WEEK = cursor.getString(cursor.getColumnIndex(KEY_JOB_WEEK))
                val _LOGO = cursor.getString(cursor.getColumnIndex(KEY_LOGO))
                val _TITLE = cursor.getString(cursor.getColumnIndex(KEY_TITLE))
                val _CONTENT = cursor.getString(cursor.getColumnIndex(KEY_CONTENT))
                // The constructor receives an empty string first and then the columns in this
                // order, which differs from the order of columns in the table.
                list.add(HomeEntity("",
                        _COM_NAME,
                        _COM_NUM,
                        _JOB_ACADEMIC,
                        _JOB_DATE,
                        _JOB_DETAIL,
                        _JOB_GOOD,
                        _JOB_MONEY,
                        _JOB_POSITION,
                        _JOB_TIME_DESC,
                        _JOB_TIME_WEEK,
                        _JOB_WEEK,
                        _LOGO,
                        _TITLE,
                        _CONTENT
                ))
            }
        } catch (e: Exception) {
            LogUtil.i(TAG, "找到数据库纪录异常:$e")
        } finally {
            cursor?.close()
        }
        return list
    }

    /**
     * Checks whether a record with the given title and type exists.
     */
    fun isRecordExistsByIdAndStatus(itemId: String, type: String): Boolean {
        readDB = this.readableDatabase
        LogUtil.i(TAG, "check if 指定appid及status的app存在")
        var exists = false
        var cursor: Cursor? = null
        try {
            // itemId is compared with the title column, not with _id; any matching row sets
            // exists, so the result is true however many matches there are.
            cursor = readDB!!.rawQuery("select * from $APP_TABLE_NAME_PREFIX where $KEY_TITLE= ? AND $KEY_TYPE = ?", arrayOf(itemId, type))
            while (cursor!!.moveToNext()) {
                LogUtil.i(TAG, "指定appid及status的app存在")
                exists = true
            }
        } catch (e: Exception) {
            LogUtil.i(TAG, "找到数据库纪录异常:" + e)
        } finally {
            cursor?.close()
        }
        return exists
    }

    /**
     * Closes both cached handles; a later method call reopens the database through
     * writableDatabase or readableDatabase.
     */
    override fun close() {
        writeDB?.close()
        readDB?.close()
    }


    /**
     * Stores a job record without any duplicate check; it returns false only when an exception is
     * thrown while the record is built, inserted or committed.
     */
    fun insertJob(jobEntity: JobEntity) : Boolean{
        try {
            val cv = ContentValues()
            LogUtil.i(TAG, "任务开始插入数据库")
            writeDB = this.writableDatabase
            writeDB?.beginTransaction()
            cv.put(KEY_NAME, jobEntity.name)
            cv.put(KEY_AVATAR, jobEntity.avatar)
            cv.put(KEY_TIME, jobEntity.time)
            cv.put(KEY_PROVINCE, jobEntity.province)
            cv.put(KEY_CITY, jobEntity.city)
            cv.put(KEY_AREA, jobEntity.area)
            cv.put(KEY_INTENT, jobEntity.intent)
            cv.put(KEY_INTRODUCTION, jobEntity.introduction)
            cv.put(KEY_SALARY, jobEntity.salary)
            cv.put(KEY_CONTACT, jobEntity.contact)
            writeDB?.insert(APP_TABLE_NAME_PREFIX_JOB, "_id", cv)
            writeDB?.setTransactionSuccessful()
            LogUtil.i(TAG, "成功插入数据库")
            writeDB?.endTransaction()
            writeDB?.close()
        }catch (e : Exception){
           e.printStackTrace()
           return false
        }
        return true
    }

    /**
     * Returns job records newest first; an empty name returns every row, and any other value
     * returns only rows whose name equals it exactly. Errors are logged, and the rows read before
     * the error are returned.
     */
    fun getJobListFromDB(name : String) :  ArrayList<JobEntity>{
        val list = java.util.ArrayList<JobEntity>()
        val sql = if(name.isEmpty()){
            "select * from $APP_TABLE_NAME_PREFIX_JOB order by _id desc "
        }else{
            "select * from $APP_TABLE_NAME_PREFIX_JOB where $KEY_NAME = ?order by _id desc "
        }
        readDB = this.readableDatabase
        var cursor: Cursor? = null
        try {
            // The argument array must match the placeholders: it is empty for the unfiltered query
            // and has one element for the name filter.
            cursor = readDB?.rawQuery(sql, if(name.isEmpty()) arrayOf() else arrayOf(name))
            while (cursor!!.moveToNext()) {
                val _Name = cursor.getString(cursor.getColumnIndex(KEY_NAME))
                val _Avatar = cursor.getString(cursor.getColumnIndex(KEY_AVATAR))
                val _TIME = cursor.getString(cursor.getColumnIndex(KEY_TIME))
                val _INTENT = cursor.getString(cursor.getColumnIndex(KEY_INTENT))
                val _INTRODUCTION = cursor.getString(cursor.getColumnIndex(KEY_INTRODUCTION))
                val _PROVINCE = cursor.getString(cursor.getColumnIndex(KEY_PROVINCE))
                val _CITY = cursor.getString(cursor.getColumnIndex(KEY_CITY))
                val _AREA = cursor.getString(cursor.getColumnIndex(KEY_AREA))
                val _SALARY = cursor.getString(cursor.getColumnIndex(KEY_SALARY))
                val _CONTACT = cursor.getString(cursor.getColumnIndex(KEY_CONTACT))
                // Values are passed in the constructor's order, which is not the table's column
                // order; here province, city and area come after introduction.
                list.add(JobEntity(_Name,
                            _Avatar,
                            _TIME,
                            _INTENT,
                            _INTRODUCTION,
                            _PROVINCE,
                            _CITY,
                            _AREA,
                            _SALARY,
                            _CONTACT)
                )
            }
        } catch (e: Exception) {
            LogUtil.i(TAG, "找到数据库纪录异常:$e")
        } finally {
            cursor?.close()
        }
        LogUtil.i("共："+list.size + " 条求职记录")
        return list
    }


    companion object {
        private const val TAG = "AppDbHelper"
        /**
         * Default database file name used by the constructor; only this companion object can
         * change it.
         */
        var APP_DB_NAME = "SkinApp.db"
            private set
        /**
         * Table names used in the create statements and in every query and insert.
         */
        private const val APP_TABLE_NAME_PREFIX = "AppInfoT"
        private const val APP_TABLE_NAME_PREFIX_JOB= "AppInfoJob"
        private const val KEY_TITLE = "title"
        private const val KEY_CONTENT = "content"
        private const val KEY_LOGO = "logo"
        private const val KEY_COM_NAME = "comName"

        private const val KEY_COM_NUM = "comNum"
        private const val KEY_COM_CLASS = "comClass"

        private const val KEY_JOB_DATE = "jobDate"
        private const val KEY_JOB_MONEY = "jobMoney"
        private const val KEY_JOB_WEEK = "jobWeek"
        private const val KEY_JOB_TIME_WEEK = "jobTimeWeek"
        private const val KEY_JOB_POSITION = "jobPosition"
        private const val KEY_JOB_ACADEMIC = "jobAcademic"
        private const val KEY_JOB_TIME_DESC = "jobTimeDesc"
        private const val KEY_JOB_GOOD = "jobGood"
        private const val KEY_JOB_DETAIL = "jobDetail"
        private const val KEY_TYPE = "type"

        private const val KEY_NAME = "name"
        private const val KEY_AVATAR = "avatar"
        private const val KEY_TIME = "time"
        private const val KEY_PROVINCE = "province"
        private const val KEY_CITY = "city"
        private const val KEY_AREA = "area"
        private const val KEY_INTENT = "intent"
        private const val KEY_INTRODUCTION= "introduction"
        private const val KEY_SALARY = "salary"
        private const val KEY_CONTACT = "contact"
    }
}

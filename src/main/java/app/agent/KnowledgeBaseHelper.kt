/*
 * Creates and migrates one of two SQLite schemas, chosen by the variant argument: 0 gives document
 * and chunk tables, and any other value gives a single memories table. onCreate builds the newest
 * shape directly, while onUpgrade brings older databases forward by adding columns version by
 * version. Each added column runs in its own runCatching, so a failure is only logged and
 * migration continues.
 */
package app.agent

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class KnowledgeBaseHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int, private val variant: Int) : SQLiteOpenHelper(context, name, factory, version) {
    override fun onCreate(db: SQLiteDatabase) = when (variant) {
        0 -> {
            // Already includes charset and format, the columns onUpgrade adds in v2 and v4, so new
            // and upgraded tables end up with the same columns.
            db.execSQL("CREATE TABLE docs (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, size INTEGER NOT NULL, imported_at INTEGER NOT NULL, charset TEXT NOT NULL DEFAULT '', format TEXT NOT NULL DEFAULT 'md')")
            // doc_id holds a docs id by value only, since no foreign key is declared.
            db.execSQL("CREATE TABLE chunks (id INTEGER PRIMARY KEY AUTOINCREMENT, doc_id INTEGER NOT NULL, idx INTEGER NOT NULL, text TEXT NOT NULL, embedding BLOB, embedding_model TEXT)")
            db.execSQL("CREATE INDEX idx_chunks_doc ON chunks(doc_id)")
        }
        else -> {
            // content is UNIQUE, so a second row with identical text violates the constraint;
            // importance defaults to 0.5 and access_count to 0.
            db.execSQL("CREATE TABLE IF NOT EXISTS memories(id INTEGER PRIMARY KEY AUTOINCREMENT,content TEXT UNIQUE NOT NULL,created_at INTEGER NOT NULL,kind TEXT NOT NULL DEFAULT 'fact',importance REAL NOT NULL DEFAULT 0.5,access_count INTEGER NOT NULL DEFAULT 0,last_accessed INTEGER,embedding BLOB,embedding_model TEXT)")
        }
    }
    /**
     * Steps depend on oldVer alone and are separate ifs, not else-ifs: oldVer 1 runs the v2, v3
     * and v4 steps in that order, while oldVer 3 runs only v4.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVer: Int, newVer: Int) { when (variant) {
        0 -> {   // KnowledgeBase 升级；加列失败只记日志
            // SQLite only accepts adding a NOT NULL column with a non-null default, so existing
            // rows receive the empty string.
            if (oldVer < 2) runCatching { db.execSQL("ALTER TABLE docs ADD COLUMN charset TEXT NOT NULL DEFAULT ''") }
                .onFailure { Log.w("KnowledgeBase", "onUpgrade: add charset column skipped: " + it.message) }
            if (oldVer < 3) {
                // v3：chunks 增加 embedding / embedding_model 列
                runCatching { db.execSQL("ALTER TABLE chunks ADD COLUMN embedding BLOB") }
                    .onFailure { Log.w("KnowledgeBase", "onUpgrade: add embedding column skipped: " + it.message) }
                // Separate from the embedding step, so if that column already exists this one is
                // still attempted.
                runCatching { db.execSQL("ALTER TABLE chunks ADD COLUMN embedding_model TEXT") }
                    .onFailure { Log.w("KnowledgeBase", "onUpgrade: add embedding_model column skipped: " + it.message) }
            }
            if (oldVer < 4) {
                // v4：docs 增加 format 列，默认 'md'
                runCatching { db.execSQL("ALTER TABLE docs ADD COLUMN format TEXT NOT NULL DEFAULT 'md'") }
                    .onFailure { Log.w("KnowledgeBase", "onUpgrade: add format column skipped: " + it.message) }
            }
        }
        else -> {   // LongTermMemory 升级
            // Existing memories get kind 'fact' from the default.
            if (oldVer < 2) runCatching { db.execSQL("ALTER TABLE memories ADD COLUMN kind TEXT NOT NULL DEFAULT 'fact'") }
                .onFailure { Log.w("LongTermMemory", "add kind column failed: " + it.message) }
            if (oldVer < 3) {
                // v3：memories 增加 embedding / embedding_model 列
                runCatching { db.execSQL("ALTER TABLE memories ADD COLUMN embedding BLOB") }
                    .onFailure { Log.w("LongTermMemory", "add embedding column failed: " + it.message) }
                runCatching { db.execSQL("ALTER TABLE memories ADD COLUMN embedding_model TEXT") }
                    .onFailure { Log.w("LongTermMemory", "add embedding_model column failed: " + it.message) }
            }
            if (oldVer < 4) {
                // v4：memories 增加 importance / access_count / last_accessed 列
                runCatching { db.execSQL("ALTER TABLE memories ADD COLUMN importance REAL NOT NULL DEFAULT 0.5") }
                    .onFailure { Log.w("LongTermMemory", "add importance column failed: " + it.message) }
                // Rows already present get importance 0.5, access_count 0 and last_accessed NULL.
                runCatching { db.execSQL("ALTER TABLE memories ADD COLUMN access_count INTEGER NOT NULL DEFAULT 0") }
                    .onFailure { Log.w("LongTermMemory", "add access_count column failed: " + it.message) }
                runCatching { db.execSQL("ALTER TABLE memories ADD COLUMN last_accessed INTEGER") }
                    .onFailure { Log.w("LongTermMemory", "add last_accessed column failed: " + it.message) }
            }
        }
    } }
}

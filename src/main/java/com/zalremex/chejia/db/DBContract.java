/*
 * Describes the app's SQLite schema declaratively. Each nested class of Tables names a table with
 * @Table and lists its columns as public static final String fields tagged with @TableColumn,
 * where the field's value is the column name. The static helpers read that metadata by reflection
 * at run time: getTables collects the annotated nested classes, getTableName and getTableColumns
 * read a class's name and column set, and getCreateStatments turns one class into a CREATE TABLE
 * statement followed by any CREATE INDEX statements. Classes extending AbstractTable inherit its
 * _id column, because reflection over public fields includes inherited ones.
 */
package com.zalremex.chejia.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DBContract {
    public static final int DB_VERSION = 6;
    
    public static final int ADD_DBDOWNLOAD = 0;
    
    public static final class Tables {
        public static final String RATE_HISTORY = "RateHistory";

        /**
         * Equals Message.TABLE_NAME.
         */
        public static final String TABLE_NAME_MESSAGE = "MESSAGE";

        /**
         * Equals MessageUnRead.TABLE_NAME, so here the constant's name and its value are the same
         * text.
         */
        public static final String TABLE_NAME_MESSAGE_UNREAD = "TABLE_NAME_MESSAGE_UNREAD";

        /**
         * 车型表
         */
        @Table(name = CarsTable.TABLE_NAME)
        public static class CarsTable extends AbstractTable {

            public static final String TABLE_NAME = "cache";

            /**
             * Produces "id  TEXT NOT NULL UNIQUE" inside the CREATE TABLE text and the separate
             * statement "CREATE INDEX idx_id_cache ON cache(id);". NOT NULL and UNIQUE are emitted
             * only because isPrimary is false.
             */
            @TableColumn(isUnique = true, isNotNull = true, isIndex = true, type = TableColumn.Types.TEXT)
            public static final String id = "id";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String brand_id = "brand_id";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String series_id = "series_id";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String name = "name";

        }
        
        /**
         * 消息表
         */
        @Table(name = Message.TABLE_NAME)
        public static class Message {
            /**
             * Message is the only table class here that does not extend AbstractTable, so it gets
             * no _id column and msg_order is its only key.
             */
            public static final String TABLE_NAME = "MESSAGE";

            /**
             * An INTEGER column with isAutoincreasement becomes "msg_order  INTEGER PRIMARY KEY
             * AUTOINCREMENT". The flag is read only inside the INTEGER branch, so on any other
             * type it has no effect.
             */
            @TableColumn(isAutoincreasement = true, type = TableColumn.Types.INTEGER)
            public static final String ORDER = "msg_order";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String ID = "id";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String UNEQUAL_KEY = "unequalKey";

            @TableColumn(type = TableColumn.Types.INTEGER)
            public static final String TYPE = "type";

            @TableColumn(type = TableColumn.Types.INTEGER)
            public static final String TIME = "time";

            @TableColumn(type = TableColumn.Types.INTEGER)
            public static final String MSG_TYPE = "msgType";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String MESSAGES = "message";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String AID = "aid";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String UID = "uid";

            @TableColumn(type = TableColumn.Types.INTEGER)
            public static final String STATE = "state";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String SOUND_FILE = "soundFile";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String SESSSION_ID = "sessionId";
            
            @TableColumn(type = TableColumn.Types.INTEGER)
            public static final String SHOW_TIME = "showTime";
            
            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String HEAD_IMG = "headImg";
            
            @TableColumn(type = TableColumn.Types.INTEGER)
            public static final String FLAG_MY_MSG = "flagMyMsg";
            
            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String E1 = "e1";
            
            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String E2 = "e2";
        }
        
        /**
         * 消息未读表
         */
        @Table(name = MessageUnRead.TABLE_NAME)
        public static class MessageUnRead extends AbstractTable {
            /**
             * Equals Tables.TABLE_NAME_MESSAGE_UNREAD.
             */
            public static final String TABLE_NAME = "TABLE_NAME_MESSAGE_UNREAD";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String SESSION_ID = "sessionId";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String NAME = "name";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String MSG = "last_msg";
            
            @TableColumn(type = TableColumn.Types.INTEGER)
            public static final String TIME = "time";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String USER_IMAGE = "user_img";

            @TableColumn(type = TableColumn.Types.INTEGER)
            public static final String COUNT = "count";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String USER = "user";
            
            @TableColumn(type = TableColumn.Types.INTEGER)
            public static final String MSG_TYPE = "msgType";
            
            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String FRIEND_ID = "friendId";
            
            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String PHONE = "phone";
            
            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String E1 = "e1";
            
            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String E2 = "e2";
        }

        /**
         * 消息对话框车辆详情表
         */
        @Table(name = ChatCarInfo.TABLE_NAME)
        public static class ChatCarInfo extends AbstractTable {
            public static final String TABLE_NAME = "ChatCarInfo";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String SESSION_ID = "session_id";

            @TableColumn(type = TableColumn.Types.INTEGER)
            public static final String MESSAGE_ID = "message_id";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String CAR = "car";

            @TableColumn(type = TableColumn.Types.INTEGER)
            public static final String HAS_PRAISE = "hasPraise";
        }

        /**
         * 消息未处理表
         */
        @Table(name = UnApprMsg.TABLE_NAME)
        public static class UnApprMsg extends AbstractTable {
            public static final String TABLE_NAME = "UnApprMsg";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String SESSION_ID = "session_id";

            @TableColumn(type = TableColumn.Types.INTEGER)
            public static final String E2 = "e2";
            
            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String E1 = "e1";
        }
        
        /**
         * 报价历史表
         */
        @Table(name ="RateHistory")
        public static class RateHistory extends AbstractTable{
        	public static final String TABLE_NAME = "RateHistory";
        	
        	@TableColumn(type = TableColumn.Types.TEXT)
        	public static final String id = "id";
        	
        	@TableColumn(type = TableColumn.Types.TEXT)
        	public static final String price = "price";
        	
        	@TableColumn(type = TableColumn.Types.TEXT)
        	public static final String new_price = "new_price";
        	
        	@TableColumn(type = TableColumn.Types.TEXT)
        	public static final String max_price = "max_price";
        	
        	@TableColumn(type = TableColumn.Types.TEXT)
        	public static final String least_price = "least_price";
        	
        	@TableColumn(type = TableColumn.Types.TEXT)
        	public static final String rateDate = "rateDate";
        	
        	@TableColumn(type = TableColumn.Types.TEXT)
        	public static final String has_run ="has_run";
        	
        	@TableColumn(type = TableColumn.Types.TEXT)
        	public static final String car ="car";
        	
        	@TableColumn(type = TableColumn.Types.TEXT)
        	public static final String photo = "photo";
        	
        	@TableColumn(type = TableColumn.Types.TEXT)
        	public static final String carID ="carID";
        	
        	@TableColumn(type = TableColumn.Types.TEXT)
        	public static final String shangpan_time="shangpan_time";
        	
        	@TableColumn(type = TableColumn.Types.INTEGER)
        	public static final String cityID = "cityID";
        	
        	@TableColumn(type = TableColumn.Types.TEXT)
        	public static final String city ="city";
        	
        	@TableColumn(type = TableColumn.Types.TEXT)
        	public static final String url ="url";	
        	
        	@TableColumn(type = TableColumn.Types.TEXT)
        	public static final String better ="better";	
        	
        	@TableColumn(type = TableColumn.Types.TEXT)
        	public static final String general ="general";	
        	
        	@TableColumn(type = TableColumn.Types.TEXT)
        	public static final String poor ="poor";	
        	
        	@TableColumn(type = TableColumn.Types.TEXT)
        	public static final String E1 = "e1";
        	
        	@TableColumn(type = TableColumn.Types.TEXT)
        	public static final String E2 = "e2";
            
        }
        
        /**
         * Holds the shared key column. Because getFields returns inherited public fields, every
         * subclass's column set and CREATE TABLE text include "_id  INTEGER PRIMARY KEY".
         */
        public abstract static class AbstractTable {
            @TableColumn(isPrimary = true, type = TableColumn.Types.INTEGER)
            public static final String _ID = "_id";
        }

        /**
         * Reads the field with a null receiver, which works because each annotated field in these
         * classes is static; the result is the column name. If reading fails, the stack trace is
         * printed and the empty string is returned, so this method never returns null.
         */
        private static final String getFieldValue(Field field) {
            String value = "";
            try {
                value = field.get(null).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }

        public static final Set<Class<? extends AbstractTable>> getTables() {
            Set<Class<? extends AbstractTable>> tables = new HashSet<Class<? extends AbstractTable>>();
            @SuppressWarnings("unchecked")
            Class<? extends AbstractTable>[] classes = (Class<? extends AbstractTable>[]) Tables.class
                    .getDeclaredClasses();
            try {
                for (Class<? extends AbstractTable> cls : classes) {
                    if (cls.isAnnotationPresent(Table.class)) {
                        tables.add(cls);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tables;
        }

        public static final String getTableName(Class<?> table) {
            Table annotation = table.getAnnotation(Table.class);
            if (annotation == null) {
                throw new IllegalArgumentException("No 'name' annotation for table: "
                        + table.getSimpleName());
            }
            return annotation.name();
        }

        /**
         * Collects the value of each annotated public field, inherited ones included. For example,
         * ChatCarInfo yields _id, session_id, message_id, car and hasPraise. Duplicate names
         * collapse into one entry because the result is a set, and a field that cannot be read
         * contributes the empty string.
         */
        public static final HashSet<String> getTableColumns(Class<?> table) {
            Field[] fields = table.getFields();
            HashSet<String> columns = new HashSet<String>();
            for (Field field : fields) {
                if (field.isAnnotationPresent(TableColumn.class)) {
                    columns.add(getFieldValue(field));
                }
            }
            return columns;
        }

        /**
         * Returns the CREATE TABLE statement first, then one CREATE INDEX per column marked
         * isIndex. Callers must run the statements in list order so that each index finds its
         * table.
         */
        public static final List<String> getCreateStatments(Class<? extends AbstractTable> table) {
            Table annotation = table.getAnnotation(Table.class);
            List<String> statements = new ArrayList<String>();
            List<String> indexStatement = new ArrayList<String>();
            if (annotation == null) {
                throw new IllegalArgumentException("No 'name' annotation for table: "
                        + table.getSimpleName());
            }
            StringBuilder createStatement = new StringBuilder();
            String tableName = annotation.name();
            createStatement.append("CREATE TABLE ").append(tableName).append(" (");
            // Column order in the generated SQL follows getFields, which the JDK does not promise
            // to match declaration order.
            for (Field field : table.getFields()) {
                field.setAccessible(true);
                String name = getFieldValue(field);
                if (name == null) {
                    continue;
                }
                TableColumn annotationColumn = field.getAnnotation(TableColumn.class);
                if (annotationColumn == null) {
                    continue;
                }
                // The name is followed by a space and each type keyword starts with one, giving
                // two spaces, as in "brand_id  TEXT"; SQLite accepts this.
                createStatement.append(name).append(" ");
                if (annotationColumn.type() == TableColumn.Types.INTEGER) {
                    createStatement.append(" INTEGER");
                    if (annotationColumn.isAutoincreasement()) {
                        createStatement.append(" PRIMARY KEY AUTOINCREMENT");
                    }
                } else if (annotationColumn.type() == TableColumn.Types.BLOB) {
                    createStatement.append(" BLOB");
                } else if (annotationColumn.type() == TableColumn.Types.TEXT) {
                    createStatement.append(" TEXT");
                } else {
                    // DATETIME is the only Types value left at this point.
                    createStatement.append(" DATETIME");
                }
                // PRIMARY KEY takes precedence: a column marked isPrimary never gets NOT NULL or
                // UNIQUE, even if those flags are set.
                if (annotationColumn.isPrimary()) {
                    createStatement.append(" PRIMARY KEY");
                } else {
                    if (annotationColumn.isNotNull()) {
                        createStatement.append(" NOT NULL");
                    }
                    if (annotationColumn.isUnique()) {
                        createStatement.append(" UNIQUE");
                    }
                }
                // Index names follow idx_<column>_<table>, so the same column name in different
                // tables gives different index names, for example idx_id_cache.
                if (annotationColumn.isIndex()) {
                    indexStatement.add("CREATE INDEX idx_" + name + "_" + tableName + " ON "
                            + tableName + "(" + name + ");");
                }
                createStatement.append(", ");
            }
            // Removes the trailing ", " left by the last column. Every AbstractTable subclass has
            // at least _id, so there is always a separator to cut.
            createStatement.setLength(createStatement.length() - 2);
            createStatement.append(");");

            statements.add(createStatement.toString());
            statements.addAll(indexStatement);
            return statements;
        }

        /**
         * RUNTIME retention is required, because isAnnotationPresent and getAnnotation above see
         * only annotations that are kept at run time.
         */
        @Retention(RetentionPolicy.RUNTIME)
        protected @interface Table {
            public String name();
        }

        /**
         * type has no default, so every column annotation must state it; the boolean flags all
         * default to false.
         */
        @Retention(RetentionPolicy.RUNTIME)
        protected @interface TableColumn {
            boolean isNotNull() default false;

            boolean isPrimary() default false;

            boolean isUnique() default false;

            boolean isAutoincreasement() default false;

            boolean isIndex() default false;

            enum Types {
                INTEGER, TEXT, BLOB, DATETIME
            };

            Types type();
        }

        /**
         * Also inherits _id, so the generated table has nine columns, counting the eight declared
         * here.
         */
        @Table(name = User.TABLE_NAME)
        public static class User extends AbstractTable {
            public static final String TABLE_NAME = "user";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String NICK_NAME = "nickName";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String USER_ID = "userId";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String PROFILE = "profile";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String HEADER = "header";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String E1 = "e1";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String E2 = "e2";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String E3 = "e3";

            @TableColumn(type = TableColumn.Types.TEXT)
            public static final String USER_NAME = "userName";

        }
    }
}

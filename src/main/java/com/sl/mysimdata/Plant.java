/*
 * Simulates production at a fixed list of named plants. Each plant builds up units completed over
 * the current local day at a rate that depends on its name length, a random drift, the weekday and
 * the hour. initializeDataAll creates one plant per name and sets each plant's clock to local
 * midnight. It then replays updates in 5-second steps up to the given time, so the totals reflect
 * the day so far. Later updateDataAll calls add the output for the time since each plant's last
 * update. storeData copies each plant into its own row of the shared static table and stores the
 * joined rows under the key "Plant".
 */
package com.sl.mysimdata;

import com.sl.gmsjrt.GmsTabularData;
import com.sl.gmsjrtviewds.GmsRtViewDs;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Plant {

    public String name;
    public double productionRate;
    public double unitsCompleted = 0.0;
    double rateVariation;
    public long timestamp;

    /**
     * Stays null until initializeDataAll runs. updateDataAll reads plants.length without a null
     * check.
     */
    static Plant plants[] = null;
    static String plantNames[] = { "London Plant1", "London Plant2", "Seattle", "Moscow",
            "Palo Alto", "Hong Kong", "Chicago", "Belfast", "Tokyo",
            "Mazatlan", "Denver", "Madrid" };

    /**
     * One Calendar shared by every plant. update sets its time before reading any field, so values
     * do not leak between plants.
     */
    static Calendar calendar = new GregorianCalendar();

    final static long DAILY_MSECS = 1000l * 60 * 60 * 24;
    final static long INIT_INTERVAL_MSECS = 5000l;

    private static GmsTabularData dataTable = null;
    private static String[] indexFieldValues = new String[1];
    private static String[] dataKeyValues = new String[1];

    public Plant() {
    }

    public Plant(String name) {
        this.name = name;

        rateVariation = 1.0;
    }

    public static void initializeDataAll() {

        initializeDataAll(System.currentTimeMillis());
    }

    public static void initializeDataAll(long ts) {

        // gmtOffsetMillis is minus the local offset. With a zone offset of +2 h (7,200,000 ms) and
        // no DST it is -7,200,000. ts - gmtOffsetMillis is then local wall-clock time counted as
        // if it were UTC. Integer division by DAILY_MSECS cuts it down to local midnight, and
        // adding gmtOffsetMillis turns it back into the UTC instant of that midnight.
        long gmtOffsetMillis = -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET));
        // start of the current local day
        long startTime = ((ts - gmtOffsetMillis) / DAILY_MSECS)
                * DAILY_MSECS
                + gmtOffsetMillis;

        initializeTable();

        plants = new Plant[plantNames.length];
        for (int i = 0; i < plantNames.length; i++) {
            Plant plant = new Plant(plantNames[i]);
            plants[i] = plant;

            // The timestamp starts at midnight, so the first replayed update sees diffMillis 0 and
            // adds no units.
            plant.initialize(startTime);
        }

        // Replaying from midnight in INIT_INTERVAL_MSECS steps builds unitsCompleted as if the
        // plant had been updated all day. At 12:00 that is 8,640 steps for each plant.
        for (long t = startTime; t < ts; t += INIT_INTERVAL_MSECS) {
            updateDataAll(t);
        }
    }

    public static void updateDataAll() {

        updateDataAll(System.currentTimeMillis());
    }

    public static void updateDataAll(long ts) {

        for (int i = 0; i < plants.length; i++) {
            plants[i].update(ts);
        }

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getCacheKey() {
        return name;
    }

    public String toString() {
        return this.getClass().getName() + " " + name;
    }

    public void initialize() {
        initialize(System.currentTimeMillis());
    }

    public void initialize(long time) {
        this.timestamp = time;

        unitsCompleted = 0.0;
        System.out.println("..... init Plant: " + name);
    }

    void update() {
        update(System.currentTimeMillis());
    }

    void update(long time) {

        // Output is credited for the time since the previous update, and the clock then moves
        // forward to this call's time.
        long diffMillis = time - timestamp;
        timestamp = time;

        calendar.setTimeInMillis(timestamp);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);

        // Any update that falls within 00:00 to 00:00:59 local time resets the daily total. With
        // 5-second steps, several resets happen in that minute.
        if (hour == 0 && min == 0) {
            unitsCompleted = 0.0;
        }

        double scaleFactor = 0.04;

        rateVariation = MySimData.getRandomDeltaDouble(rateVariation, 0.85,
                1.15, -0.1, 0.1, 0.3, 2.0);

        // The base rate is in units per minute. "Tokyo" gives 5 * 0.04 = 0.2 at a rateVariation of
        // 1.0.
        productionRate = name.length()
                * scaleFactor
                * rateVariation;

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this branch covers Monday to
        // Friday. Between 9:00 and 15:59 the base rate is used unchanged.
        if (day > 1 && day < 7) {
            if (hour < 8) {
                productionRate = productionRate * 0.25;
            } else if (hour == 8) {
                productionRate = productionRate * 0.75;
            } else if (hour == 16) {
                productionRate = productionRate * 0.75;
            } else if (hour > 16) {
                productionRate = productionRate * 0.5;
            }

            // Tuesday to Thursday get a further 10 percent. For example, Tokyo at 10:00 on a
            // Tuesday runs at 0.2 * 1.1 = 0.22.
            if (day > 2 && day < 6) {
                productionRate = productionRate * 1.1;
            }

        } else {
            // Saturday and Sunday. Even the 9:00 to 15:59 band runs at half rate.
            if (hour < 8) {
                productionRate = productionRate * 0.25;
            } else if (hour == 8) {
                productionRate = productionRate * 0.33;
            } else if (hour == 16) {
                productionRate = productionRate * 0.33;
            } else if (hour > 16) {
                productionRate = productionRate * 0.25;
            } else {
                productionRate = productionRate * 0.5;
            }

        }

        // diffMillis is converted to minutes to match the rate. A 5,000 ms step at 0.22 adds 0.22
        // * 5000 / 60000 ≈ 0.0183 units.
        double deltaUnits = productionRate * (diffMillis / 60000.0);
        unitsCompleted = unitsCompleted + deltaUnits;

    }

    public static void initializeTable() {

        indexFieldValues[0] = "test1";

        // Column indexes 0 to 3 are TIME_STAMP, PLANT, UNITSCOMPLETED and PRODUCTIONRATE.
        // getDataTable fills them in this order.
        dataTable = new GmsTabularData(1); // only one row of data
        dataTable.addColumn("TIME_STAMP", 16);
        dataTable.addColumn("PLANT", 256);
        dataTable.addColumn("UNITSCOMPLETED", 8);
        dataTable.addColumn("PRODUCTIONRATE", 8);
        dataTable.addRow("");

    }

    /**
     * Writes into the one static row shared by all plants and returns that shared table. Callers
     * must copy it before the next plant's call.
     */
    public GmsTabularData getDataTable() {
        int row = 0;

        int col = 0;
        dataTable.setCellValue(timestamp, row, col++);
        dataTable.setCellValue(name, row, col++);
        dataTable.setCellValue(unitsCompleted, row, col++);
        dataTable.setCellValue(productionRate, row, col++);

        return dataTable;
    }

    /**
     * The first plant's table is cloned because the next getDataTable call overwrites the shared
     * row. Returns null before initializeDataAll has run.
     */
    public static GmsTabularData getAllData() {
        if (plants == null) {
            return null;
        }

        GmsTabularData allDataTable = null;

        for (int i = 0; i < plants.length; i++) {
            Plant s = plants[i];
            GmsTabularData dataTable = s.getDataTable();
            if (allDataTable == null) {
                allDataTable = (GmsTabularData) dataTable.clone();
            } else {
                allDataTable = allDataTable.appendData(dataTable);
            }

        }

        return allDataTable;
    }

    public static void storeData(GmsRtViewDs ds, String key) {
        if (plants == null) {
            return;
        }

        try {

            // Only the exact key "Plant" is handled. Any failure while building or storing is
            // printed rather than thrown to the caller.
            if (key.equals("Plant")) {

                GmsTabularData storeDataTable = null;

                for (int i = 0; i < plants.length; i++) {
                    Plant s = plants[i];
                    // Each plant's row is cloned right away so that the next plant's getDataTable
                    // does not overwrite it.
                    GmsTabularData dataTable = (GmsTabularData) (s.getDataTable().clone());
                    if (storeDataTable == null) {
                        storeDataTable = dataTable;
                    } else {
                        storeDataTable = storeDataTable.appendData(dataTable);
                    }
                }

                if (storeDataTable != null) {

                    storeAllData(ds, storeDataTable);
                }
            }
        } catch (Exception e) {

            System.out.println("ERROR: " + e);
            e.printStackTrace();
        }
    }

    static void storeAllData(GmsRtViewDs ds, GmsTabularData dataTable) {
        if (plants == null) {

            return;
        }

        dataKeyValues[0] = "Plant";
        ds.storeData(ds.buildDataKey(dataKeyValues), dataTable,
                indexFieldValues);
    }

    /**
     * Stores only this plant's current row, under the same "Plant" key that storeAllData uses for
     * the joined table.
     */
    void storeData(GmsRtViewDs ds) {
        if (plants == null) {

            return;
        }

        GmsTabularData dataTable = getDataTable();
        dataKeyValues[0] = "Plant";
        ds.storeData(ds.buildDataKey(dataKeyValues), dataTable,
                indexFieldValues);
    }
}

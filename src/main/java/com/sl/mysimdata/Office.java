/*
 * Simulates a fixed set of offices, each holding one row of random shipment-milestone values, and
 * publishes that row to a GmsRtViewDs data source. initializeDataAll builds the static officeList,
 * and each Office builds its own one-row table with officeCode already in column 0. updateDataAll
 * redraws every office's values, and storeData copies the current values into each office's table
 * and stores it under the "OfficeData" key. initializeDataAll must run first: until then
 * officeList is null, so updateDataAll and storeData return without doing anything.
 */
package com.sl.mysimdata;

import com.sl.gmsjrt.GmsTabularData;
import com.sl.gmsjrtviewds.GmsRtViewDs;

import java.util.Date;

public class Office {

    public int containerNumber;
    public int containerPackageRefCode;
    public int locationCode;
    public int milestoneCode;
    Date milestoneDueDate;
    Date milestoneCompletionDate;
    boolean milestoneIsReached;
    public String officeCode;
    public String regionCode;
    public String territoryCode;

    /**
     * Per-instance table, so each office owns its row and no office overwrites another's values
     * before they are stored.
     */
    private GmsTabularData officeTable = null;
    /**
     * Index values passed with every store; the constructor sets the single entry to "test".
     */
    String[] indexFieldValues = new String[1];
    String[] dataKeyValues = new String[1];

    /**
     * Filled by initializeDataAll. updateDataAll and storeData walk its whole length, so every
     * slot must hold an Office.
     */
    static Office officeList[] = null;
    static boolean verboseFlag = false;

    public Office(String officeCode) {
        this.officeCode = officeCode;
        indexFieldValues[0] = "test";

        // Column order sets the indexes that getDataTable writes to: officeCode is 0,
        // milestoneIsReached 1, milestoneCode 2, containerPackageRefCode 3, containerNumber 4,
        // locationCode 5 and shipmentNumber 6.
        officeTable = new GmsTabularData(1); // only one row of data
        officeTable.addColumn("officeCode", 256);
        officeTable.addColumn("milestoneIsReached",
                32);
        officeTable.addColumn("milestoneCode", 2);
        officeTable.addColumn("containerPackageRefCode",
                2);
        officeTable.addColumn("containerNumber", 2);
        officeTable.addColumn("locationCode", 2);
        officeTable.addColumn("shipmentNumber", 2);
        officeTable.addRow("");
        // officeCode is written once here. getDataTable rewrites only columns 1 to 6.
        officeTable.setCellValue(officeCode, 0, 0);

    }

    /**
     * The array length of 30 matches the 30 constructor calls below, which fill index 0 to 29.
     * Changing the number of offices means changing both, or the loops over officeList meet a null
     * slot.
     */
    static void initializeDataAll() {
        officeList = new Office[30];
        int idx = 0;
        officeList[idx++] = new Office("ADL");
        officeList[idx++] = new Office("BNE");
        officeList[idx++] = new Office("BUR");
        officeList[idx++] = new Office("DVP");
        officeList[idx++] = new Office("FRE");
        officeList[idx++] = new Office("HBA");
        officeList[idx++] = new Office("MEL");
        officeList[idx++] = new Office("SYD");

        officeList[idx++] = new Office("BAH");
        officeList[idx++] = new Office("MSM");

        officeList[idx++] = new Office("CIN");
        officeList[idx++] = new Office("DHA");

        officeList[idx++] = new Office("BJI");
        officeList[idx++] = new Office("CGU");
        officeList[idx++] = new Office("CGY");
        officeList[idx++] = new Office("CQG");
        officeList[idx++] = new Office("DAN");
        officeList[idx++] = new Office("FUQ");
        officeList[idx++] = new Office("FUZ");
        officeList[idx++] = new Office("HEI");
        officeList[idx++] = new Office("SYG");

        officeList[idx++] = new Office("ASP");
        officeList[idx++] = new Office("FSH");

        officeList[idx++] = new Office("ANR");
        officeList[idx++] = new Office("BOJ");
        officeList[idx++] = new Office("HQR");
        officeList[idx++] = new Office("INT");

        officeList[idx++] = new Office("CLO");
        officeList[idx++] = new Office("CHI");
        officeList[idx++] = new Office("QTR");

    }

    /**
     * Does nothing before initializeDataAll has run. Otherwise it redraws the values of every
     * office in array order.
     */
    static void updateDataAll() {
        if (officeList == null) {
            return;
        }
        if (verboseFlag) {
            System.out.println("... MySimData.updateData()");
        }
        for (int i = 0; i < officeList.length; i++) {
            officeList[i].update();

        }

    }

    void update() {

        if (officeCode == "ADL") {
            milestoneIsReached = MySimData.getRandomBool(0.95);
        }
        if (officeCode == "BNE") {
            milestoneIsReached = MySimData.getRandomBool(0.95);
        }
        if (officeCode == "BUR") {
            milestoneIsReached = MySimData.getRandomBool(0.95);
        }

        if (officeCode == "DVP") {
            milestoneIsReached = MySimData.getRandomBool(0.98);
        }
        if (officeCode == "FRE") {
            milestoneIsReached = MySimData.getRandomBool(0.98);
        }
        if (officeCode == "HBA") {
            milestoneIsReached = MySimData.getRandomBool(0.98);
        }

        if (officeCode == "MEL") {
            milestoneIsReached = MySimData.getRandomBool(0.7);
        }
        if (officeCode == "SYD") {
            milestoneIsReached = MySimData.getRandomBool(0.7);
        }

        if (officeCode == "BAH") {
            milestoneIsReached = MySimData.getRandomBool(0.9);
        }
        if (officeCode == "CGU") {
            milestoneIsReached = MySimData.getRandomBool(0.9);
        } else {
            milestoneIsReached = MySimData.getRandomBool(0.5);
        }
        milestoneIsReached = MySimData.getRandomBool(0.5);

        // The remaining fields are drawn fresh on each update from the ranges given here. No
        // earlier value carries over.
        milestoneCode = MySimData.getRandomInt(100.0, 120.0);
        containerPackageRefCode = MySimData.getRandomInt(6000.0, 9000.0);
        containerNumber = MySimData.getRandomInt(11000.0, 15000.0);
        locationCode = MySimData.getRandomInt(200.0, 300.0);
        shipmentNumber = MySimData.getRandomInt(1.0, 9.0);

        if (verboseFlag) {
            System.out.println("    " + toString());
        }

    }

    public int shipmentNumber;

    /**
     * Used for the verbose trace in update. It shows only officeCode, milestoneIsReached and
     * milestoneCode.
     */
    public String toString() {

        return ("Office: " + officeCode + " " + milestoneIsReached + " " + milestoneCode);
    }

    /**
     * Copies the current field values into this office's one row and returns the same table object
     * each time, not a copy.
     */
    public GmsTabularData getDataTable() {

        officeTable.setCellValue(milestoneIsReached, 0, 1);
        officeTable.setCellValue(milestoneCode, 0, 2);
        officeTable.setCellValue(containerPackageRefCode, 0, 3);
        officeTable.setCellValue(containerNumber, 0, 4);
        officeTable.setCellValue(locationCode, 0, 5);
        officeTable.setCellValue(shipmentNumber, 0, 6);

        return officeTable;
    }

    /**
     * Only a name that both starts and ends with "OfficeData" stores anything. For example,
     * "OfficeData" passes, while "OfficeDataX" passes the outer check but fails the inner one on
     * every office.
     */
    public static void storeData(GmsRtViewDs ds, String dataDefName) {
        if (officeList == null) {
            return;
        }
        if (verboseFlag) {
            System.out.println("... MySimData.storeData(" + dataDefName + ")");
        }
        if (dataDefName.startsWith("OfficeData")) {

            for (int i = 0; i < officeList.length; i++) {
                Office office = officeList[i];
                if (dataDefName.endsWith("OfficeData")) {
                    office.storeOfficeData(ds);
                }
            }
        }
    }

    void storeOfficeData(GmsRtViewDs ds) {
        if (officeList == null) {
            return;
        }

        // getRandomBool(0.95) makes this return early on most calls, so in a single storeData pass
        // only some offices, about one in twenty, push their row.
        if (MySimData.getRandomBool(0.95)) {
            return;
        }

        GmsTabularData dataTable = getDataTable();
        // Every office stores under the same key, "OfficeData", with the same index value.
        dataKeyValues[0] = "OfficeData";
        ds.storeData(ds.buildDataKey(dataKeyValues), dataTable,
                indexFieldValues);
    }

}

package com.sl.mysimdata;

import com.sl.gmsjrt.GmsTabularData;
import com.sl.gmsjrtviewds.GmsRtViewDs;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Information about a WAS Application Server instance.
 */
public class WasServerStats {

   public String cell;
   public String node;
   public String server;
   public int pid;
   public String state;
   double CPUUsageSinceLastMeasurement;
   double OtherCpuUsage;
   double sqrProcessCpuUsage;
   double ProcessCpuUsage;
   double CPUUsageSinceServerStarted;
   double MaxMemory;
   double HeapSize;
   double FreeMemory;
   int LiveCount;
   long startUpTime;
   long UpTime;
   double UsedMemory;
   String javaVendor;
   String javaVersion;
   int maxHeapDumpsOnDisk;
   int maxSystemDumpsOnDisk;
   String version = "7.0.0.99";
   public long timestamp;
   int skipUpdatesFreq;
   int skipUpdatesCounter;

   static WasServerStats [] servers = null;
   static int NUM_CELLS = 1;
   static int NUM_NODES = 1;
   static int NUM_SERVERS = 2;
   static Calendar calendar = new GregorianCalendar();
   static final long DAILY_MSECS = 86400000L;
   static final long INIT_INTERVAL_MSECS = 5000L;

   private static GmsTabularData dataTable = null;
   private static String [] indexFieldValues = new String[1];
   private static String [] dataKeyValues = new String[1];

   /**
    * Constructor.
    */
   public WasServerStats () {
   }

   public WasServerStats (String cell, String node, String server) {
      this.cell = cell;
      this.node = node;
      this.server = server;
   }

   /**
    * Generate and Store "start of day" simulation data for all Server instances.
    */
   public static void initializeDataAll () {
      initializeDataAll( System.currentTimeMillis() );
   }

   /**
    * Generate and Store "start of day" simulation data for all Server instances.
    */
   public static void initializeDataAll (long currTimestamp) {
      
      /**
       * Back up to "start of day" for this timestamp.
       */
      // Negated zone plus DST offset in ms, so for a zone one hour ahead of UTC, zoneOffset is
      // -3600000.
      // The offsets are read from the shared calendar at its own time, not at currTimestamp.
      long zoneOffset = -1 * ( calendar.get( Calendar.ZONE_OFFSET ) + calendar.get( Calendar.DST_OFFSET ) );
      // Shifting by zoneOffset turns the division into whole local days since the epoch.
      long startPeriod = ( currTimestamp - zoneOffset ) / DAILY_MSECS;
      // Convert back to epoch ms: the local midnight that starts currTimestamp's day.
      long startTime = startPeriod * DAILY_MSECS + zoneOffset;

      String valueStr;

      /**
       * Initialize the table schema.
       */
      initializeTable();

      int numCells = NUM_CELLS;
      int numNodes = NUM_NODES;
      int numServers = NUM_SERVERS;

      /**
       * Override defaults with any user defined values.
       */
      valueStr = (String) MySimData.enableFlags.get( "was.cells" );
      // Integer.valueOf throws NumberFormatException on non-numeric text. Negative counts become
      // 1, while 0 is kept and yields no instances.
      if ((valueStr != null) && (! valueStr.equals("")) ) {
         numCells = Integer.valueOf( valueStr );
         if ( numCells < 0 ) {
            numCells = 1;
         }
         System.out.println( "... setting numCells: " + numCells );
      }

      valueStr = (String) MySimData.enableFlags.get( "was.nodes" );
      if ((valueStr != null) && (! valueStr.equals("")) ) {
         numNodes = Integer.valueOf( valueStr );
         if ( numNodes < 0 ) {
            numNodes = 1;
         }
         System.out.println( "... setting numNodes: " + numNodes );
      }

      valueStr = (String) MySimData.enableFlags.get( "was.servers" );
      if ((valueStr != null) && (! valueStr.equals("")) ) {
         numServers = Integer.valueOf( valueStr );
         if ( numServers < 0 ) {
            numServers = 1;
         }
         System.out.println( "... setting numServers: " + numServers );
      }

      /**
       * Prefix any generated Cell names with "was.cell.prefix" if specified.
       */
      String cellPrefix = (String) MySimData.enableFlags.get( "was.cell.prefix" );

      /**
       * Create all the Server instances and compute the initial data set.
       */
      int idx = 0;
      int numInstances = numCells * numNodes * numServers;
      // Replaces any earlier server set. Cells, nodes and servers are numbered from 1.
      servers = new WasServerStats [ numInstances ];
      
      for (int c = 0;  c < numCells;  c++) {
         String cell = "SL-CELL-" + (c+1);
         // With a prefix "X", the cell name becomes "X-SL-CELL-1".
         if ( cellPrefix != null ) {
            cell = cellPrefix + "-" + cell;
         }
         for (int n = 0;  n < numNodes;  n++) {
            String node = "SL-NODE-" + (n+1);
            for (int s = 0;  s < numServers;  s++) {
               String svr = "SL-SERVER-" + (s+1);
               WasServerStats server = new WasServerStats( cell, node, svr );
               servers[ idx++ ] = server;
               server.initialize( startTime );
            }
         }
      }

      /**
       * Replay the initial data from "start of day" until current time.
       */
      long timestamp;
      // Replay in INIT_INTERVAL_MSECS steps from midnight, so random walks and uptime reach
      // current time as if updated all day. A late currTimestamp means many update rounds per
      // server.
      for (timestamp = startTime;  timestamp < currTimestamp;  timestamp += INIT_INTERVAL_MSECS) {
         updateDataAll( timestamp );
      }

   }

   /**
    * Update data for all servers.
    */
   public static void updateDataAll () {
      updateDataAll( System.currentTimeMillis() );
   }

   /**
    * Update data for all servers.
    */
   public static void updateDataAll (long currTimestamp) {
      // Does nothing until initializeDataAll has created the servers.
      if ( servers == null ) {
         return;
      }

      for (int i = 0;  i < servers.length;  i++) {
         WasServerStats server = servers[ i ];
         server.update( currTimestamp );
      }
   }

   public String getWasServerStats () { return( this.server ); }
   public void setWasServerStats (String server) { this.server = server; }

   public Object getCacheKey () {
      // Cell, node and server names joined with ':' identify one instance, e.g.
      // "SL-CELL-1:SL-NODE-1:SL-SERVER-2".
      return( this.cell  + ":" +  this.node  + ":" +  this.server );
   }

   public String toString () {
      return( this.getClass().getName() + " " + this.cell  + ":" +  this.node  + ":" +  this.server );
   }

   /**
    * Initialize with starting values, some of them random.
    */
   public void initialize () {
      initialize( System.currentTimeMillis() );
   }

   /**
    * Initialize with starting values, some of them random.
    */
   public void initialize (long currTimestamp) {
      this.timestamp = currTimestamp;
      this.pid = MySimData.getRandomInt( 1001.0, 50000.0 );
      this.state = "STARTED";
      this.CPUUsageSinceServerStarted = 1200.0;
      this.OtherCpuUsage = 6.0;
      this.sqrProcessCpuUsage = 1.4;
      this.ProcessCpuUsage = 5.0;
      // Total CPU is kept as process plus other CPU, and update sets it the same way each step.
      this.CPUUsageSinceLastMeasurement = this.ProcessCpuUsage + this.OtherCpuUsage;
      this.MaxMemory = 131072.0;
      this.HeapSize = 94208.0;
      this.UsedMemory = 12288.0;
      this.FreeMemory = this.MaxMemory - this.UsedMemory;
      this.LiveCount = 7;
      // Random uptime below 100000 ms, so startUpTime lies shortly before the start timestamp.
      this.UpTime = (int) (Math.random() * 100000.0);
      this.startUpTime = currTimestamp - this.UpTime;
      this.javaVendor = "Simulation Vendor";
      this.javaVersion = "9.9";
      this.maxHeapDumpsOnDisk = 10;
      this.maxSystemDumpsOnDisk = 11;
      this.skipUpdatesCounter = 0;
      // Each server reports on every 1st to 4th round, chosen at random.
      this.skipUpdatesFreq = 1 + (int) (Math.random() * 4.0);
   }

   /**
    * Get the next value of random generated data,
    * which varies from the previous value.
    */
   void update () {
      update( System.currentTimeMillis() );
   }

   /**
    * Get the next value of random generated data,
    * which varies from the previous value.
    */
   void update (long currTimestamp) {

      this.timestamp = currTimestamp;
      this.UpTime = currTimestamp - this.startUpTime;

      // 2-minute cycle: q runs 0..100. p1 rises to 20 at 24 s, falls back to 0 at 48 s, then stays
      // 0.
      double q = (currTimestamp % 120000L ) / 1200.0;
      double p1 = q;
      if ( p1 > 40.0 ) {
         p1 = 0.0;
      }
      else if ( p1 > 20.0 ) {
         p1 = 40.0 - p1;
      }

      // 1-hour cycle: q runs 0..100. p2 rises to 20 at 12 min and falls to 0 at 18 min (60 -
      // 2*30), then stays 0. So base ranges from 0 to 20/4 + 20/5 = 9.
      q = (currTimestamp % 3600000L ) / 36000.0;
      double p2 = q;
      if ( p2 > 30.0 ) {
         p2 = 0.0;
      }
      else if ( p2 > 20.0 ) {
         p2 = 60.0 - (2.0 * p2);
      }
      double base = (p1 / 4.0 + p2 / 5.0);

      /**
       * Vary the process CPU over time, using the base value computed above.
       */
      this.sqrProcessCpuUsage = MySimData.getRandomDeltaDouble( this.sqrProcessCpuUsage, base/2.0, base, -3.0, 3.0, 0.33, 3.3 );
      this.ProcessCpuUsage = this.sqrProcessCpuUsage * this.sqrProcessCpuUsage + Math.random() * 12.0;
      // Cap so the squared walk plus up to 12 of noise stays at or below 81.
      if ( this.ProcessCpuUsage > 81.0 ) {
         this.ProcessCpuUsage = 81.0;
      }

      /**
       * Vary the OTHER CPU over time, just try to keep it within a range.
       */
      this.OtherCpuUsage = MySimData.getRandomDeltaDouble( this.OtherCpuUsage, 5.0, 19.0, -9.0, 5.0, 0.1, 3.0 );

      this.CPUUsageSinceLastMeasurement = this.ProcessCpuUsage + this.OtherCpuUsage;

      // True only in the first 1000 ms of each 4800 ms window, so LiveCount changes on only some
      // update rounds.
      if ((currTimestamp % 4800L ) < 1000L) {
         this.LiveCount = MySimData.getRandomDeltaInt( this.LiveCount, 1 + (int) p2/4, 10 + (int) p2/2, -1, 1, 0.3, 2 );
      }

      /**
       * Grow the used memory by a random amount, dropping back when it nears the maximum.
       */
      base = Math.random() * 36000.0;
      this.UsedMemory += base;
      // Sawtooth: above 80% of MaxMemory (104857.6 at the initial 131072) used memory drops to 16%
      // (20971.52).
      if ( this.UsedMemory > MaxMemory * 0.80 ) {
         this.UsedMemory = MaxMemory * 0.16;
      }
      // HeapSize only ever grows to follow UsedMemory. It is never reduced.
      if ( this.UsedMemory > this.HeapSize ) {
         this.HeapSize = this.UsedMemory;
      }

      this.FreeMemory = this.MaxMemory - this.UsedMemory;
   }

   /**
    * Must run before any getDataTable call, because it creates the shared one-row table those
    * calls fill.
    */
   public static void initializeTable () {
      indexFieldValues[0] = "test1";
      dataTable = new GmsTabularData( 1 );

      dataTable.addColumn( "TIME_STAMP", 16 );
      dataTable.addColumn( "cell", 256 );
      dataTable.addColumn( "node", 256 );
      dataTable.addColumn( "Server", 256 );
      dataTable.addColumn( "pid", 256 );
      dataTable.addColumn( "state", 256 );
      dataTable.addColumn( "CPUUsageSinceLastMeasurement", 8 );
      dataTable.addColumn( "CPUUsageSinceServerStarted", 8 );
      dataTable.addColumn( "FreeMemory", 8 );
      dataTable.addColumn( "HeapSize", 8 );
      dataTable.addColumn( "LiveCount", 8 );
      dataTable.addColumn( "ProcessCpuUsage", 8 );
      dataTable.addColumn( "UpTime", 8 );
      dataTable.addColumn( "UsedMemory", 8 );

      dataTable.addColumn( "freeMemory", 8 );
      dataTable.addColumn( "heapSize", 8 );
      dataTable.addColumn( "javaVendor", 256 );
      dataTable.addColumn( "javaVersion", 256 );
      dataTable.addColumn( "maxHeapDumpsOnDisk", 2 );
      dataTable.addColumn( "maxMemory", 8 );
      dataTable.addColumn( "maxSystemDumpsOnDisk", 2 );
      dataTable.addColumn( "usedMemory", 8 );
      dataTable.addColumn( "version", 256 );

      /**
       * Create one empty row.
       */
      dataTable.addRow( "" );
   }

   public GmsTabularData getDataTable () {
      int row = 0;
      int col = 0;

         // Column order must match initializeTable exactly, since col is only a running index.
         // This writes into the single shared static row, so each call overwrites the previous
         // server's values. Callers clone the result before keeping it.
         dataTable.setCellValue( timestamp, row, col++ );
         dataTable.setCellValue( cell, row, col++ );
         dataTable.setCellValue( node, row, col++ );
         dataTable.setCellValue( server, row, col++ );
         dataTable.setCellValue( String.valueOf( pid ), row, col++ );
         dataTable.setCellValue( state, row, col++ );
         dataTable.setCellValue( CPUUsageSinceLastMeasurement, row, col++ );
         dataTable.setCellValue( CPUUsageSinceServerStarted, row, col++ );
         dataTable.setCellValue( FreeMemory, row, col++ );
         dataTable.setCellValue( HeapSize, row, col++ );
         dataTable.setCellValue( (double) LiveCount, row, col++ );
         dataTable.setCellValue( ProcessCpuUsage, row, col++ );
         // UpTime / 50 is long division before the cast, so the fraction is dropped.
         dataTable.setCellValue( (double) (UpTime / 50L), row, col++ );  // scaled down
         dataTable.setCellValue( UsedMemory, row, col++ );

         // These duplicate columns carry the values multiplied by 1024.
         dataTable.setCellValue( FreeMemory*1024, row, col++ );  // these are not rounded
         dataTable.setCellValue( HeapSize*1024, row, col++ );

         dataTable.setCellValue( javaVendor, row, col++ );
         dataTable.setCellValue( javaVersion, row, col++ );
         dataTable.setCellValue( maxHeapDumpsOnDisk, row, col++ );
         dataTable.setCellValue( MaxMemory*1024, row, col++ );
         dataTable.setCellValue( maxSystemDumpsOnDisk, row, col++ );
         dataTable.setCellValue( UsedMemory*1024, row, col++ );
         dataTable.setCellValue( version, row, col++ );

         return( dataTable );
   }

   public boolean isTimeToUpdate () {
      skipUpdatesCounter++;
      // Returns true on every skipUpdatesFreq-th call. skipUpdatesFreq is at least 1 after
      // initialize, so the modulo cannot divide by zero. Each call advances the counter, so
      // calling it twice per round skips data.
      if ( skipUpdatesCounter % skipUpdatesFreq == 0 ) {
         return( true );
      }
      return( false );
   }

   /**
    * Collect together data for all instances,
    * if it is time to get updated data for instance.
    */
   public static GmsTabularData getAllData () {
      // Returns null before initialization, or when no server is due this round.
      if ( servers == null ) {
         return( null );
      }

      GmsTabularData allData = null;

      for (int i = 0;  i < servers.length;  i++) {
         WasServerStats server = servers[ i ];

         if ( server.isTimeToUpdate() ) {
            GmsTabularData dataTable = server.getDataTable();
            if ( allData == null ) {
               // Clone because dataTable is the shared row that the next server's getDataTable
               // will overwrite.
               allData = (GmsTabularData) dataTable.clone();
            }
            else {
               allData = allData.appendData( dataTable );
            }
         }
      }

      return( allData );
   }

   /**
    * Place data for all servers into the GmsRtViewDs data cache.
    */
   public static void storeData (GmsRtViewDs ds, String dataType) {
      if ( servers == null ) {
         return;
      }

      try {

         // Only the "WasServerStats" data type is stored; any other type is ignored.
         if ( dataType.equals("WasServerStats") ) {

            GmsTabularData masterData = null;

            for (int i = 0;  i < servers.length;  i++) {
               WasServerStats server = servers[ i ];

               if ( server.isTimeToUpdate() ) {
                  // Clone for the same reason: the shared static row is rewritten for every
                  // server.
                  GmsTabularData serverData = (GmsTabularData) server.getDataTable().clone();
                  if ( masterData == null ) {
                     masterData = serverData;
                  }
                  else {
                     masterData = masterData.appendData( serverData );
                  }
               }
            }

            // Nothing is stored when no server was due this round.
            if ( masterData != null ) {
               storeAllData( ds, masterData );
            }
         }

      }
      catch (Exception exc) {
         System.out.println( "ERROR: " + exc );
         exc.printStackTrace();
      }

   }

   /**
    * Store a SINGLE GmsTabularData table which
    * includes data for all the server instances.
    */
   static void storeAllData (GmsRtViewDs ds, GmsTabularData dataTable) {
      if ( servers == null ) {
         return;
      }

      dataKeyValues[0] = "WasServerStats";
      // Relies on initializeTable having set indexFieldValues. dataKeyValues is a shared static
      // array, rewritten on each store.
      ds.storeData( ds.buildDataKey( dataKeyValues ), dataTable, indexFieldValues );
   }

   void storeData (GmsRtViewDs ds) {
      if ( servers == null ) {
         return;
      }

      GmsTabularData dataTable = getDataTable();
      dataKeyValues[0] = "WasServerStats";
      ds.storeData( ds.buildDataKey( dataKeyValues ), dataTable, indexFieldValues );
   }

}

/*
 * Checks the Plant simulation: the twelve stored rows and their units completed since midnight,
 * and that a stored row is a copy unaffected by later writes to the shared row. It also checks the
 * production rate by hour and weekday through rateFactor, which updates a plant at a given local
 * time and divides out its base rate.
 */
package com.sl.mysimdata;

import com.sl.gmsjrt.GmsTabularData;
import com.sl.gmsjrtviewds.DsHost;
import org.junit.jupiter.api.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlantTest
{
	@Test
	void twelvePlantsAreStoredWithTheUnitsCompletedSinceMidnight() throws Exception
	{
		DsHost host = Hosted.start("Plant=*");
		Hosted.sim(host).updateData();
		GmsTabularData table = host.update(host.attach("Plant"));

		List<Object> names = Hosted.column(table, "PLANT");
		assertEquals(12, new HashSet<>(names).size());
		assertEquals(12, table.getNumRows());

		Calendar now = new GregorianCalendar();
		// Minutes since local midnight with fractional seconds; for example, 14:30:30 gives 870.5.
		double minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) / 60.0;
		List<Object> units = Hosted.column(table, "UNITSCOMPLETED");
		for (int row = 0; row < names.size(); row++)
		{
			// From 00:01 on, at 0.25 to 1.1 times the base rate, which varies by 15% either way.
			double baseRate = ((String) names.get(row)).length() * 0.04;
			double completed = (Double) units.get(row);
			// The lower bound uses minutes - 1 because counting starts at 00:01, and 1e-9 absorbs
			// rounding; for the 7-letter "Seattle" at minute 600, units must lie between
			// 0.28*0.85*0.25*599 = 35.64 and 0.28*1.15*1.1*600 = 212.52.
			assertTrue(completed >= baseRate * 0.85 * 0.25 * (minutes - 1) - 1e-9, names.get(row) + " " + completed);
			assertTrue(completed <= baseRate * 1.15 * 1.1 * minutes + 1e-9, names.get(row) + " " + completed);
		}
	}

	@Test
	void aStoredRowKeepsItsValuesWhenTheSharedRowIsWrittenAgain() throws Exception
	{
		DsHost host = Hosted.start("Plant=*");
		// storeData caches plant 0's row, and getAllData then rewrites the shared row; the cached
		// PLANT value can stay the first plant's name only if storing copied the row.
		Plant.plants[0].storeData(host.ds);
		Plant.getAllData();
		assertEquals(Plant.plantNames[0], Hosted.column(host.ds.getData("Plant"), "PLANT").get(0));
	}

	/**
	 * The rate at a local time, as a factor of the plant's varied base rate.
	 */
	private static double rateFactor(Plant plant, int dayOfMonth, int hour)
	{
		// December 2026: the 7th is a Monday, the 9th a Wednesday, the 12th a Saturday.
		long time = new GregorianCalendar(2026, Calendar.DECEMBER, dayOfMonth, hour, 30).getTimeInMillis();
		plant.update(time);
		// Dividing by the name length times 0.04 times rateVariation leaves just the hour and
		// weekday factor, for example 0.75 on a Monday at 8:30.
		return plant.productionRate / (plant.name.length() * 0.04 * plant.rateVariation);
	}

	@Test
	void theRateFollowsTheHourAndTheDayOfTheWeek()
	{
		Plant plant = new Plant("Seattle");
		int[] hours = { 7, 8, 12, 16, 20 };
		double[] monday = { 0.25, 0.75, 1.0, 0.75, 0.5 };
		double[] saturday = { 0.25, 0.33, 0.5, 0.33, 0.25 };
		for (int i = 0; i < hours.length; i++)
		{
			// Each hour is tried at half past on a Monday; on a Wednesday, whose factors are
			// Monday's times 1.1; and on a Saturday, which has its own lower factors.
			assertEquals(monday[i], rateFactor(plant, 7, hours[i]), 1e-9, "Monday " + hours[i]);
			assertEquals(monday[i] * 1.1, rateFactor(plant, 9, hours[i]), 1e-9, "Wednesday " + hours[i]);
			assertEquals(saturday[i], rateFactor(plant, 12, hours[i]), 1e-9, "Saturday " + hours[i]);
		}

		// The first minute after midnight starts the day's count again.
		plant.unitsCompleted = 100;
		// From a midnight timestamp, an update 5 s later must drop the earlier 100 and leave only
		// the units made in those 5 s, that is, the per-minute rate times 5000 / 60000.
		plant.timestamp = new GregorianCalendar(2026, Calendar.DECEMBER, 8, 0, 0, 0).getTimeInMillis();
		plant.update(plant.timestamp + 5000);
		assertEquals(plant.productionRate * 5000 / 60000.0, plant.unitsCompleted, 1e-9);
	}
}

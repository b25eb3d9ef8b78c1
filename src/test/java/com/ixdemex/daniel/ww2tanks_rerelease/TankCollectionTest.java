/*
 * Checks TankCollection on its own, without Android. loadDefaults must give n tanks sorted by
 * name, with three rankings in which values and ranks rise together. splitInto must deal alternate
 * cards into two piles, replacing what they held before.
 */
package com.ixdemex.daniel.ww2tanks_rerelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class TankCollectionTest {

	@Test
	public void loadDefaultsKeepsNTanksRankedAndSortedByName() {
		TankCollection deck = new TankCollection();
		deck.loadDefaults( 12 );
		assertEquals( 12, deck.size() );
		Set<Integer> speedRanks = new HashSet<>(), rangeRanks = new HashSet<>(), weightRanks = new HashSet<>();
		for ( int i = 0; i < deck.size(); i++ ) {
			Tank tank = deck.get( i );
			speedRanks.add( tank.speedRank );
			rangeRanks.add( tank.rangeRank );
			weightRanks.add( tank.weightRank );
			if ( i > 0 ) {
				assertTrue( deck.get( i - 1 ).name.compareTo( tank.name ) <= 0 );
			}
			for ( int j = 0; j < deck.size(); j++ ) {
				Tank other = deck.get( j );
				// a higher value always has the higher rank
				assertTrue( other.speed <= tank.speed || other.speedRank > tank.speedRank );
				assertTrue( other.range <= tank.range || other.rangeRank > tank.rangeRank );
				assertTrue( other.weight <= tank.weight || other.weightRank > tank.weightRank );
			}
		}
		for ( Set<Integer> ranks : java.util.Arrays.asList( speedRanks, rangeRanks, weightRanks ) ) {
			// Twelve distinct ranks for twelve tanks, including both 0 and 11.
			assertEquals( 12, ranks.size() );
			assertTrue( ranks.contains( 0 ) && ranks.contains( 11 ) );
		}
	}

	@Test
	public void splitIntoDealsAlternatelyAndLeavesAnOddLastCardOut() {
		TankCollection deck = new TankCollection();
		deck.loadDefaults( 7 );
		TankCollection first = new TankCollection(), second = new TankCollection();
		// This card must not survive the split, so the test shows that splitInto refills the
		// target rather than appending to it.
		first.add( deck.get( 6 ) );
		deck.splitInto( first, second );
		assertEquals( 3, first.size() );
		assertEquals( 3, second.size() );
		for ( int i = 0; i < 3; i++ ) {
			// The deck still holds its cards after the split: even positions go to the first pile,
			// odd ones to the second, and the seventh card to neither.
			assertSame( deck.get( 2 * i ), first.get( i ) );
			assertSame( deck.get( 2 * i + 1 ), second.get( i ) );
		}
	}
}

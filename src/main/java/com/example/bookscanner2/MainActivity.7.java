package com.example.bookscanner2;

import android.app.Activity;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class MainActivity extends Activity {

	static int					shoppingCartIndex = 0;
	public static ArrayList<Integer> shoppingCartArray = new ArrayList<Integer>();
	static int					lastFound;
	
	static String				retainTotal = "0.00";
	public static ArrayList<String>	editArray = new ArrayList<String>();

	static double discount = .10;
    static int applyDiscount = 0;

	static double				taxrate = 1;
	
	public static ArrayList <BookInfo> bookList = new ArrayList<BookInfo>();
	
	static double fractional_part = 0.00;
	static double round_up_donation = 0.00;
	public static int roundUpDonationToggleSwitch = 0;

	public void addToCart() {

		TextView displayTextShoppingCart = (TextView) findViewById(R.id.shopping_cart_display_area);
		
		// Inserting at shoppingCartIndex appends only while the counter equals the list size. The
		// other methods read the cart by this counter, so the two must move together.
		shoppingCartArray.add(shoppingCartIndex, lastFound);
		shoppingCartIndex++;

		displayTextShoppingCart.setText("Contents of Shopping Cart");
	}
	
	public static ArrayList <Double> bogoArray = new ArrayList<Double>();
    static int isBogo = 0;
    
    /**
     * Returns the summed price of the cheaper book in each pair of eligible items and sets each
     * book's free count. bogoArray is rebuilt on every call.
     */
    public static double findFreeBooks() {
	
    	double totalFreebies = 0.00;
    	int bookInforIndex = 0;
    	int done = 0;
    	int bogoCount = 0;
    	
        	bogoArray.clear();
	    	for (int i = 0; i < shoppingCartIndex; i++) {
	            bookInforIndex = shoppingCartArray.get(i);
	            System.out.println("==============> title = " + bookList.get(bookInforIndex).title);
	            // Items with these barcodes, or titled Donation in any case, are never paired for
	            // free books. The same list appears twice more in displayCart. All copies must
	            // match, or the freed prices and the taxable subtotal disagree.
	            if (!bookList.get(bookInforIndex).barcode.equals("000000002004") && !bookList.get(bookInforIndex).barcode.equals("000000003001")
	            		 && !bookList.get(bookInforIndex).barcode.equals("000000004008") && !bookList.get(bookInforIndex).barcode.equals("000000005005")
	            		 && !bookList.get(bookInforIndex).barcode.equals("000000010009") && !bookList.get(bookInforIndex).barcode.equals("000000015004")
	            		 && !bookList.get(bookInforIndex).barcode.equals("000000020008")
	            		 && !bookList.get(bookInforIndex).barcode.equals("800014001006") && !bookList.get(bookInforIndex).barcode.equals("800014002003")
	            		 && !bookList.get(bookInforIndex).barcode.equals("800014003000") && !bookList.get(bookInforIndex).barcode.equals("800014004007")
	            		 && !bookList.get(bookInforIndex).barcode.equals("800014005004")
	            		 && !bookList.get(bookInforIndex).barcode.equals("800014010008") && !bookList.get(bookInforIndex).barcode.equals("800014015003")
	            		 && !bookList.get(bookInforIndex).barcode.equals("800014020007") 
	        		  && !bookList.get(bookInforIndex).title.equalsIgnoreCase("Donation")) {
	                bogoArray.add (Double.parseDouble(bookList.get(bookInforIndex).price));
	            System.out.println("===========> just added this price to possible bogo" + bookList.get(bookInforIndex).price);
	            }
	            else
	            	System.out.println("getFreeBooks -- Found gift certificate or donation");

	            	// This runs for every cart item, not only the excluded ones, because the else
	            	// covers only the print above. Every free count is therefore cleared before
	            	// pairing starts again.
	            	bookList.get(bookInforIndex).free = 0;
	             System.out.println("===========> bookList.get(bookInforIndex).free = " + bookList.get(bookInforIndex).free);
	    	}
	        System.out.println("============> size of bogoArray = " + bogoArray.size());
	        int numberOfFreebies = (bogoArray.size())/2;
	        System.out.println("===========> numberOfFreebies = " + numberOfFreebies);
	        Collections.sort(bogoArray);
	        Collections.reverse(bogoArray);
	        // prices are sorted high to low: dropping one and taking the next makes the cheaper book of each pair free
	        for (int j = 0; j < numberOfFreebies; j++) {
	        	// Prices are sorted high to low, so removing index j and then reading index j
	        	// takes the second of each pair. With [10, 8, 6, 4, 2] and two freebies, 10 and
	        	// then 6 are removed, 8 and 4 are added to totalFreebies, and [8, 4, 2] is left.
	        	bogoArray.remove(j);
	        	System.out.println("===========> addinging this price to totalfreebies = " + String.valueOf(bogoArray.get(j)));
	        	totalFreebies += bogoArray.get(j);
	        }
	        // An odd count leaves the unpaired cheapest price at the end. Removing it leaves
	        // bogoArray holding exactly the freed prices, [8, 4] in the example, and the next loop
	        // hands these out to cart slots.
	        if (bogoArray.size() > numberOfFreebies)
	        	bogoArray.remove(bogoArray.size()-1);
	       
	        System.out.println("===========> totalFreebies = " + totalFreebies);
	        System.out.println("===========> bogoArray.size now = " + bogoArray.size());
	       
	        // This walks the cart newest first, in the same order as the listing in displayCart,
	        // which decrements free as it prints. Each increment here happens on a slot holding
	        // that book, so the listing brings every count back to zero.
	        for (int reverseIndex = (shoppingCartIndex - 1); reverseIndex >= 0; reverseIndex--) {
	            bookInforIndex = shoppingCartArray.get(reverseIndex);
	            if (!bookList.get(bookInforIndex).barcode.equals("000000002004") && !bookList.get(bookInforIndex).barcode.equals("000000003001")
	               		 && !bookList.get(bookInforIndex).barcode.equals("000000004008") && !bookList.get(bookInforIndex).barcode.equals("000000005005")
	               		 && !bookList.get(bookInforIndex).barcode.equals("000000010009") && !bookList.get(bookInforIndex).barcode.equals("000000015004")
	               		 && !bookList.get(bookInforIndex).barcode.equals("000000020008")
	               		 && !bookList.get(bookInforIndex).barcode.equals("800014001006") && !bookList.get(bookInforIndex).barcode.equals("800014002003")
	               		 && !bookList.get(bookInforIndex).barcode.equals("800014003000") && !bookList.get(bookInforIndex).barcode.equals("800014004007")
	               		 && !bookList.get(bookInforIndex).barcode.equals("800014005004")
	               		 && !bookList.get(bookInforIndex).barcode.equals("800014010008") && !bookList.get(bookInforIndex).barcode.equals("800014015003")
	               		 && !bookList.get(bookInforIndex).barcode.equals("800014020007")
	            		 && !bookList.get(bookInforIndex).title.equalsIgnoreCase("Donation")) {
	            	done = 0;
	            	   if (numberOfFreebies > 0) {
	            		   System.out.println("findFreeBooks bogoArray.size = " + bogoArray.size());
	            		   // The done flag stops at the first match, so each cart slot uses up at
	            		   // most one freed price. Matching is by price, so any book carrying a
	            		   // freed price can be marked. free is counted per bookList entry, so a
	            		   // book scanned twice can reach 2.
	            		   for (bogoCount = 0; bogoCount < (bogoArray.size()) && done == 0; bogoCount++) {
	            			   System.out.println("findFreeBooks bogoCount = " + bogoCount);
	            			   System.out.println("findfreebooks bookList(bookInforIndex) price = " + Double.parseDouble(bookList.get(bookInforIndex).price));
	                   		   System.out.println("findfreebooks bogoArray(bogoCount) = " + String.valueOf(bogoArray.get(bogoCount)));
	                   		   System.out.println("findfreebooks bookList(reverseIndex) price = " + Double.parseDouble(bookList.get(reverseIndex).price));
	                   		   System.out.println("findfreebooks bookinfoindex = " + bookInforIndex);
	            			   // Both sides are parsed from the same price strings, so an exact
	            			   // double comparison matches equal prices.
	            			   if (Double.parseDouble(bookList.get(bookInforIndex).price) == bogoArray.get(bogoCount)) {
	            				   System.out.println("setting free flag on " + bookList.get(bookInforIndex).title);
	            				   System.out.println("bogoCount = " + bogoCount);
	            				   bookList.get(bookInforIndex).free = bookList.get(bookInforIndex).free + 1;
	            				   System.out.println("if the free field set to 1:  " + bookList.get(bookInforIndex).free);
	            				   done = 1;
	               		        bogoArray.remove(bogoCount);
	               		     System.out.println("just removed ---> " + bogoCount);
	            			   }
	            		   }
	            	   }
	            }
	            else {
	            	 System.out.println("adding giftcertificate or donation to subtotal");
	            }
	        }
	     
	return totalFreebies;
     
    }

	/**
	 * The total is computed twice: once for the heading, then again while listing the items with
	 * tax and round-up. This also rewrites editArray and consumes the free counts set by
	 * findFreeBooks.
	 */
	public void displayCart() {

		int i = 0;

		int bookInforIndex = 0;	
		double totalFreebies = 0.0;
		double subtotal = 0.0;
		double nonTaxSubtotal = 0.0;
		double total = 0.0;
		double tax = 0.0;
     	
		TextView displayTextShoppingCart = (TextView) findViewById(R.id.shopping_cart_display_area);
		   
		 if (isBogo == 1) {
			totalFreebies = findFreeBooks();
		}


		for (i = 0; i < shoppingCartIndex; i++) {
            bookInforIndex = shoppingCartArray.get(i);
            System.out.println("==============> title = " + bookList.get(bookInforIndex).title);
            // Excluded items go to nonTaxSubtotal, which is added only after discount and tax are
            // applied.
            if (!bookList.get(bookInforIndex).barcode.equals("000000002004") && !bookList.get(bookInforIndex).barcode.equals("000000003001")
            		 && !bookList.get(bookInforIndex).barcode.equals("000000004008") && !bookList.get(bookInforIndex).barcode.equals("000000005005")
            		 && !bookList.get(bookInforIndex).barcode.equals("000000010009") && !bookList.get(bookInforIndex).barcode.equals("000000015004")
            		 && !bookList.get(bookInforIndex).barcode.equals("000000020008")
            		 && !bookList.get(bookInforIndex).barcode.equals("800014001006") && !bookList.get(bookInforIndex).barcode.equals("800014002003")
            		 && !bookList.get(bookInforIndex).barcode.equals("800014003000") && !bookList.get(bookInforIndex).barcode.equals("800014004007")
            		 && !bookList.get(bookInforIndex).barcode.equals("800014005004")
            		 && !bookList.get(bookInforIndex).barcode.equals("800014010008") && !bookList.get(bookInforIndex).barcode.equals("800014015003")
            		 && !bookList.get(bookInforIndex).barcode.equals("800014020007") 
        		  && !bookList.get(bookInforIndex).title.equalsIgnoreCase("Donation")) {
                subtotal += Double.parseDouble(bookList.get(bookInforIndex).price);   
            }
            else {
            	nonTaxSubtotal += Double.parseDouble(bookList.get(bookInforIndex).price);
                Log.v("MainActivity", "Found gift certificate");
            }    		
		}
		
		System.out.println("===========> totalFreebies = " + totalFreebies);
        System.out.println("===========> subtotal did = " + subtotal);
		subtotal = subtotal - totalFreebies;
		  System.out.println("===========> now subtotal = " + subtotal);
		
		if (applyDiscount == 1) {
			// taxrate is a multiplier, where 1 means no tax. Multiplying and dividing by 100 does
			// not round; rounding happens only where the total is formatted.
			total = ((1-discount) * subtotal * taxrate * 100) / 100;
		} else {
			total = (taxrate * subtotal * 100) / 100;
		}
		total = total + nonTaxSubtotal;

		
		if (MainActivity.roundUpDonationToggleSwitch == 1) {
			// With a total of 23.47 the fraction is 0.47, the donation is 0.53 and the total
			// becomes 24.00. A whole-dollar total gives no donation.
			fractional_part = total % 1;
	    	if (round(fractional_part, 2) > 0.00) {
	    		round_up_donation = round(1 - fractional_part, 2);
	    	} else {
	    		round_up_donation = 0.00;
	    	}
			System.out.println("round up for charity fractional part = " + fractional_part );
		   	System.out.println("round up for charity donation part = " + round_up_donation );
	    	System.out.println("total before rounding up = " + total);
	    	total = round((total + round_up_donation), 2);
	    	System.out.println("total with rounded up donation added to it = " + total);
		}
		
	    // Locale.US keeps a dot as the decimal separator whatever the device locale. The subtotal
	    // lines below use the default locale instead.
	    retainTotal = String.format(Locale.US, "%.2f", total);
		
	    // The listing pass below adds the same amounts up again, so both sums start from zero.
	    subtotal = 0;
	    nonTaxSubtotal = 0;

		String headingString = "Contents of Shopping Cart           Items in cart: "
				.concat(Integer.toString(shoppingCartIndex))
				.concat("          ")
				.concat("Total=$").concat(retainTotal)
				.concat("    \n\n");

		SpannableString ss1 = new SpannableString(headingString);
        // The span end is fixed at 79. setSpan throws if that end lies past the heading's last
        // character, so the heading must stay at least that long.
        ss1.setSpan(new RelativeSizeSpan(1.5f), 0,79, 0); // set size
  
        displayTextShoppingCart.setText(ss1);
        


		// Exactly one entry is added per pass of the loop below, so index i always names the entry
		// just added.
		editArray.clear();
		Log.v("displaycart", "shoppingCartIndex = " + shoppingCartIndex);
		Log.v("displaycart", "shoppingCartArray.size = " + shoppingCartArray.size());
        i = 0;
		for (int reverseIndex = (shoppingCartIndex - 1); reverseIndex >= 0; reverseIndex--) {
			Log.v("displaycart", "i = " + i );
			Log.v("displaycart", "reverseIndex = " + reverseIndex );

			bookInforIndex = shoppingCartArray.get(reverseIndex);
			Log.v("displaycart", "bookinfoindex = " + bookInforIndex );

            
            
            if (!bookList.get(bookInforIndex).barcode.equals("000000002004") && !bookList.get(bookInforIndex).barcode.equals("000000003001")
            		 && !bookList.get(bookInforIndex).barcode.equals("000000004008") && !bookList.get(bookInforIndex).barcode.equals("000000005005")
            		 && !bookList.get(bookInforIndex).barcode.equals("000000010009") && !bookList.get(bookInforIndex).barcode.equals("000000015004")
            		 && !bookList.get(bookInforIndex).barcode.equals("000000020008")
            		 && !bookList.get(bookInforIndex).barcode.equals("800014001006") && !bookList.get(bookInforIndex).barcode.equals("800014002003")
            		 && !bookList.get(bookInforIndex).barcode.equals("800014003000") && !bookList.get(bookInforIndex).barcode.equals("800014004007")
            		 && !bookList.get(bookInforIndex).barcode.equals("800014005004")
            		 && !bookList.get(bookInforIndex).barcode.equals("800014010008") && !bookList.get(bookInforIndex).barcode.equals("800014015003")
            		 && !bookList.get(bookInforIndex).barcode.equals("800014020007") 
        		  && !bookList.get(bookInforIndex).title.equalsIgnoreCase("Donation")) {
                subtotal += Double.parseDouble(bookList.get(bookInforIndex).price);
            }
            else {
            	System.out.println("adding giftcertificate or donation to subtotal");
                nonTaxSubtotal += Double.parseDouble(bookList.get(bookInforIndex).price);
            }
            displayTextShoppingCart.append("\n");
             System.out.println("DisplayCart booklist book = " + bookList.get(bookInforIndex).title);
            if (bookList.get(bookInforIndex).free > 0) {
            	System.out.println(" Found a free book --- bookList.get(bookInfoIndex).title = " + bookList.get(bookInforIndex).title);
            	    System.out.println("free book free flag = " + bookList.get(bookInforIndex).free + "dana");
    				editArray.add(String.format("%-50s %s %s%n %-90s%n",
    						bookList.get(bookInforIndex).barcode + "     *FREE* " + bookList.get(bookInforIndex).title,
    						"$", bookList.get(bookInforIndex).price,
    						"     SECTION: " + bookList.get(bookInforIndex).section
    							+ "  READING LEVEL: " + bookList.get(bookInforIndex).readingLevel
    							+ "  AUTHOR: " + bookList.get(bookInforIndex).author));
    				// Free books are taken out here, so subtotal ends equal to the first pass's
    				// subtotal less totalFreebies.
    				subtotal -= Double.parseDouble(bookList.get(bookInforIndex).price);
    		    bookList.get(bookInforIndex).free = bookList.get(bookInforIndex).free - 1;
            }
            else {
            	 System.out.println("Pay full price book --- bookList.get(bookInfoIndex).title = " + bookList.get(bookInforIndex).title);
            	    System.out.println("full price book free flag = " + bookList.get(bookInforIndex).free + "dana");
    				editArray.add(String.format("%-50s %s %s%n %-90s%n",
    						bookList.get(bookInforIndex).barcode + "     " + bookList.get(bookInforIndex).title,
    						"$", bookList.get(bookInforIndex).price,
    						"     SECTION: " + bookList.get(bookInforIndex).section
    							+ "  READING LEVEL: " + bookList.get(bookInforIndex).readingLevel
    							+ "  AUTHOR: " + bookList.get(bookInforIndex).author));
            }
			displayTextShoppingCart.append(editArray.get(i));

		i++;
		}

		if (shoppingCartIndex > 0) 

		{
			displayTextShoppingCart.append("\n");
			displayTextShoppingCart.append("              subtotal = ");
			displayTextShoppingCart.append("$");
			displayTextShoppingCart.append(String.format("%.2f", (double) (subtotal * 100) / 100));
			displayTextShoppingCart.append("       non-taxable subtotal = $");
			displayTextShoppingCart.append(String.format("%.2f", (double) (nonTaxSubtotal * 100) / 100));
			if (applyDiscount == 1) {
				displayTextShoppingCart.append("\n");
				displayTextShoppingCart.append("              discount = ");
				displayTextShoppingCart.append("$");
				displayTextShoppingCart.append(String.format("%.2f", (double) (subtotal*discount * 100) / 100));
				// With subtotal 20, discount .10 and taxrate 1.08, tax is 0.9 × 20 × 0.08 = 1.44
				// and the total before non-taxable items is 19.44.
				tax = ((1-discount) * subtotal * (taxrate - 1));
				total = ((1-discount) * subtotal * taxrate * 100) / 100;
			} else {
				tax = (subtotal * (taxrate - 1));
				total = (taxrate * subtotal * 100) / 100;
			}
			total = total + nonTaxSubtotal;
			
			
			if (MainActivity.roundUpDonationToggleSwitch == 1) {
		    	// round_up_donation is not recomputed here. It keeps the value from the first pass
		    	// above, which sees the same subtotal.
		    	if (round(round_up_donation, 2) > 0.00) {
			    	total = round((total + round_up_donation), 2);
			    	displayTextShoppingCart.append("\n       round-up donation = ");
					displayTextShoppingCart.append(String.format("%.2f", round_up_donation));
			    }
			}
			
			displayTextShoppingCart.append("\n                taxrate = ");
			displayTextShoppingCart.append(String.format("%.4f", taxrate));
			displayTextShoppingCart.append("\n                      tax = $");
			displayTextShoppingCart.append(String.format("%.2f", tax));
			displayTextShoppingCart.append("\n               TOTAL = $");
			displayTextShoppingCart.append(String.format("%.2f", total));
			retainTotal = String.format(Locale.US, "%.2f", total);
		} 
		
	}
	
	/**
	 * Searches only the first bookDataIndex entries and returns the index of the first barcode
	 * match, or 999999 when nothing matches; the incoming lastBookFound is never returned. A
	 * result line is written to editText2 in both cases.
	 */
	public int lookup(String scannedBarcode, int bookDataIndex, int lastBookFound, EditText editText2) {
		
		int x = 0;
		boolean NOT_FOUND = true;
		
		Log.v("lookup", "scannedBarcode = " + scannedBarcode);
		
        // This scanned code is looked up under the shorter stored barcode.
        if (scannedBarcode.equals("954011111110"))
            scannedBarcode = "95401111110";
		
	    if (bookDataIndex > 0) {
	    	
	    while ((x < bookDataIndex) && (NOT_FOUND)) {
	    	
			if (bookList.get(x).barcode.equals(scannedBarcode)) {
				NOT_FOUND = false;
				lastBookFound = x;
				String resultText2 = scannedBarcode + "    " + bookList.get(x).title + "    " + bookList.get(x).price;
				editText2.setText(resultText2);
			}
			x++;
		}

		}  else {
			// With no data the alert is shown, and the not-found text below is written as well.
			alertMessage("No Data");
		}
		if (NOT_FOUND) {
			String resultText2 = scannedBarcode + "    ITEM NOT FOUND";
			editText2.setText(resultText2);
			lastBookFound = 999999;
		}
		return lastBookFound;
	}

}

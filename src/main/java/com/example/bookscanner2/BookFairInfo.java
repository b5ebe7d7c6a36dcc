/*
 * Plain data holder with public fields for one book's details, plus the school, section and tablet
 * it belongs to.
 */
package com.example.bookscanner2;

final class BookFairInfo {

	public String author;
	public String barcode;
	public String price;
	public String publisher;
	public Integer quantity;
	public String readingLevel;
	public String series;
	public String school;
	public String section;
	public String tablet;
	public String title;
	
}

package com.example.bookscanner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * The end-of-fair settlement. It totals the fair's sales from the reports file, works out the
 * profits at the rates the chair enters, lets the chair pick the books bought with them in
 * BooksPurchasedWithProfits and then writes the calculations file. finish returns "printFlag": 1
 * calculations and books list go out, 2 calculations only, 0 nothing.
 */
public class EndOfFairTotals extends Activity {

    private static final int REQUEST_BOOKS_WITH_PROFITS = 1515;

    String eofBooksFileName_5;
    String eofCalcsFileName_5;
    double taxrate_5;
    String urlString_5;
    String assetsFileName_5;
    /**
     * What was paid for books (cash, check, card, gift certificates, book bucks and donations
     * used) less refunds, voids, check change and the gift certificates and donations bought,
     * which are not books. Amounts in the reports file include tax.
     */
    double salesWithTax = 0;
    double taxSales = 0;
    int bonus = 0;
    String calcData = "";
    // calcData with the profits worked out at settle up
    String settledCalcs = "";
    int printFlag = 0;
    // Stays RESULT_CANCELED until the settlement is done, so leaving early sends nothing out.
    int result_code = RESULT_CANCELED;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.end_of_fair_totals);

        Bundle b = getIntent().getExtras();
        eofBooksFileName_5 = b.getString("eofBooksFileName");
        eofCalcsFileName_5 = b.getString("eofCalcsFileName");
        taxrate_5 = b.getDouble("taxrate");
        urlString_5 = b.getString("url");
        assetsFileName_5 = b.getString("assetsFN");

        // each line of the reports file is date,amount,type as printReceipt writes it
        try {
            FileInputStream fis = openFileInput(MainActivity.reportsFileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            String line;
            while ((line = br.readLine()) != null) {
                String[] reportItem = line.split(",");
                double amount = Double.parseDouble(reportItem[1]);
                String type = reportItem[2];
                if (type.equals("cash") || type.equals("check") || type.equals("credit") || type.equals("GC")
                        || type.equals("BB") || type.equals("DU")) {
                    salesWithTax = salesWithTax + amount;
                } else if (type.equals("refund-cash") || type.equals("refund-check") || type.equals("refund")
                        || type.equals("void") || type.equals("gcrefund") || type.equals("checkchange")
                        || type.equals("GC-purchased") || type.equals("Donation")) {
                    salesWithTax = salesWithTax - amount;
                }
            }
            br.close();
        } catch (Exception e) {
            // no reports file means no sales yet
            Log.v("EndOfFairTotals", "couldn't read " + MainActivity.reportsFileName);
        }
        salesWithTax = BooksPurchasedWithProfits.round(salesWithTax, 2);
        // taxrate is a multiplier (1.08 is 8%), so dividing takes the tax back out
        taxSales = BooksPurchasedWithProfits.round(salesWithTax / taxrate_5, 2);
        calcData = "End of Fair Calculations\n"
                .concat("Sales with tax = ").concat(String.format("$%.2f", salesWithTax)).concat("\n")
                .concat("Tax = ").concat(String.format("$%.2f", BooksPurchasedWithProfits.round(salesWithTax - taxSales, 2))).concat("\n")
                .concat("Taxable sales = ").concat(String.format("$%.2f", taxSales)).concat("\n");
        final TextView displayText = (TextView) findViewById(R.id.eof_totals_display_area);
        displayText.setText(calcData);

        Button settleButton = (Button) findViewById(R.id.settle_up);
        settleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                double bookRate = rate(R.id.book_profit_rate);
                double cashRate = rate(R.id.cash_profit_rate);
                double bonusRate = rate(R.id.bonus_profit_rate);
                double booksOnly = BooksPurchasedWithProfits.round(taxSales * bookRate / 100, 2);
                double profitAmount = BooksPurchasedWithProfits.round(taxSales * cashRate / 100, 2);
                double profitAmountBonus = BooksPurchasedWithProfits.round(taxSales * bonusRate / 100, 2);
                // a bonus rate means the fair earned the bonus: 500 in bonus books plus that cash
                bonus = (bonusRate > 0) ? 1 : 0;

                settledCalcs = calcData
                        .concat(String.format("Book profit %.2f%% = $%.2f", bookRate, booksOnly)).concat("\n")
                        .concat(String.format("Cash profit %.2f%% = $%.2f", cashRate, profitAmount)).concat("\n");
                if (bonus != 0) {
                    settledCalcs = settledCalcs.concat(String.format("Bonus cash profit %.2f%% = $%.2f", bonusRate, profitAmountBonus)).concat("\n")
                            .concat("Bonus books = $500.00\n");
                }

                Bundle bundle = new Bundle();
                bundle.putDouble("profitAmount", profitAmount);
                bundle.putDouble("profitAmountBonus", profitAmountBonus);
                bundle.putInt("bonus", bonus);
                bundle.putDouble("booksOnly", booksOnly);
                // all the cash profits; BooksPurchasedWithProfits only logs it
                bundle.putDouble("adjustedProfits", profitAmount + profitAmountBonus);
                bundle.putDouble("taxSales", taxSales);
                bundle.putString("eofBooksFileName", eofBooksFileName_5);
                bundle.putString("calcData", settledCalcs);
                bundle.putString("url", urlString_5);
                bundle.putString("assetsFN", assetsFileName_5);

                Intent intent = new Intent(EndOfFairTotals.this, BooksPurchasedWithProfits.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_BOOKS_WITH_PROFITS);
                displayText.setText(settledCalcs);
            }
        });
    }

    // A rate field left empty counts as 0 %.
    double rate(int id) {
        try {
            return Double.parseDouble(((EditText) findViewById(id)).getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_BOOKS_WITH_PROFITS && resultCode == RESULT_OK) {
            // BooksPurchasedWithProfits leaves what is left of the profits in its statics
            String calcs = settledCalcs
                    .concat("Books purchased with profits = ").concat(String.format("$%.2f", data.getExtras().getDouble("priceOfBooks"))).concat("\n")
                    .concat("Amount to spend on books = ").concat(String.format("$%.2f", BooksPurchasedWithProfits.amountToSpendOnBooks)).concat("\n");
            if (bonus != 0) {
                calcs = calcs.concat("Bonus books left = ").concat(String.format("$%.2f", BooksPurchasedWithProfits.bonusBookValue)).concat("\n");
            }
            calcs = calcs.concat("Remaining cash profits = ").concat(String.format("$%.2f", BooksPurchasedWithProfits.remainingCashProfits)).concat("\n");
            ((TextView) findViewById(R.id.eof_totals_display_area)).setText(calcs);
            try {
                FileOutputStream fos = openFileOutput(eofCalcsFileName_5, Context.MODE_PRIVATE);
                fos.write(calcs.getBytes());
                fos.close();
            } catch (Exception e) {
                Log.v("EndOfFairTotals", "couldn't write " + eofCalcsFileName_5);
            }

            AlertDialog.Builder sendCalcs = new AlertDialog.Builder(EndOfFairTotals.this);
            sendCalcs.setTitle("End of Fair Calculations");
            sendCalcs.setMessage("Print or email the calculations and the books purchased with profits?");
            sendCalcs.setPositiveButton("Calculations and books", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    settled(1);
                }
            });
            sendCalcs.setNeutralButton("Calculations only", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    settled(2);
                }
            });
            sendCalcs.setNegativeButton("Neither", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    settled(0);
                }
            });
            sendCalcs.show();
        }
    }

    void settled(int flag) {
        printFlag = flag;
        result_code = RESULT_OK;
        finish();
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("printFlag", printFlag);
        setResult(result_code, data);
        super.finish();
    }
}

/*
 * Normalizes the number typed into a text field and shows a tooltip with its formatted value, or a
 * localized wrong-number message.
 */
package biz.valroren.cashbook.utils;

import biz.valroren.cashbook.LocalizedTexts;

import java.math.BigDecimal;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class NumericFormatListener implements Listener{
	private Text t;
	
	public NumericFormatListener(Text t){
		this.t=t;
	}

	@Override
	public void handleEvent(Event event) {
		String s=t.getText().trim();
		try{
			if(s.contains(" ")){
				t.setText(s = s.replaceAll(" ", ""));
			}
			if(s.contains(",")){
				t.setText(s = s.replaceAll(",", "."));
			}
			// Spaces and commas have already been rewritten in the field, e.g. 1 234,5 becomes
			// 1234.5; text that still fails to parse ends in the catch.
			BigDecimal b=new BigDecimal(s);
			
			String formated = CVisual.format(b);
			if(formated!=null){
				t.setToolTipText(formated);
			}else{
				t.setToolTipText(LocalizedTexts.s("ttWrongNumber"));
			}
		}catch(Exception ex){
			t.setToolTipText(LocalizedTexts.s("ttWrongNumber"));
		}
		
	}

 
}

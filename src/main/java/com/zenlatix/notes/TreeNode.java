/*
 * Turns a note's rich-text records into an HTML fragment that callers read record by record
 * through getRecCount and getRecText. The constructor sorts the note's resources into attachments
 * and other resources. Each private Add method appends one CDRecord holding an HTML snippet, so
 * the order of calls is the order of the output. Table records share state through lists keyed by
 * table id: AddCDPRETABLEBEGIN creates the entry that AddCDBORDERINFO, AddCDTABLEBEGIN and
 * AddCDTABLECELL later look up, so it has to come first for each table. Image and hotspot records
 * take resource names from two cursors that advance on each use.
 */
package com.zenlatix.notes;

import java.util.ArrayList;
import java.util.Locale;

public class TreeNode
{
	// text style bits
	private static int ISBOLD            = 0x0001;
	private static int ISITALIC          = 0x0002;
	private static int ISUNDERLINE       = 0x0004;
	private static int ISSTRIKEOUT       = 0x0008;
	
	// paragraph flags
	private static int PABFLAG_BULLET = 0x0400;             // set if a bullet list
	private static int PABFLAG_NUMBEREDLIST = 0x1000;       // set for a numbered list

	// justify mode
	private static int JUSTIFY_LEFT = 0;         //LEFT justified paragraph
	private static int JUSTIFY_RIGHT = 1;        //RIGHT justified paragraph
	private static int JUSTIFY_BLOCK = 2;        //BLOCK justified paragraph
	private static int JUSTIFY_CENTER = 3;       //CENTERED paragraph
	private static int JUSTIFY_NONE = 4;         //NONE justify mode
	
	// CDTABLECELL flags and masks
	private static int CDTC_S_V42_Left					= 0;
	/**
	 * Each border width is a 4-bit field of the packed cell value; for example, 0x4321 gives left
	 * 1, right 2, top 3, bottom 4.
	 */
	private static int CDTC_M_V42_Left					= 0x000f<<CDTC_S_V42_Left;
	private static int CDTC_S_V42_Right					= 4;
	private static int CDTC_M_V42_Right					= 0x000f<<CDTC_S_V42_Right;
	private static int CDTC_S_V42_Top					= 8;
	private static int CDTC_M_V42_Top					= 0x000f<<CDTC_S_V42_Top;
	private static int CDTC_S_V42_Bottom				= 12;
	private static int CDTC_M_V42_Bottom				= 0x000f<<CDTC_S_V42_Bottom;
	
	private static int CDTABLECELL_USE_BKGCOLOR			= 0x0001;	// Use the background color of the cell
	private static int CDTABLECELL_USE_V42BORDERS		= 0x0002;	// Use the table's border style
	private static int CDTABLECELL_INVISIBLEH   		= 0x0004;	// Invisible horizontal divider
	private static int CDTABLECELL_INVISIBLEV   		= 0x0008;	// Invisible vertical divider
	private static int CDTABLECELL_VALIGNCENTER			= 0x0020;
	private static int CDTABLECELL_VALIGNBOTTOM			= 0x0080;

	// border style for a domino table cell
	private static int CDBORDERSTYLE_SOLID 	= 1;		//	Single line (default)
	private static int CDBORDERSTYLE_DOUBLE = 2;		//	Double line
	private static int CDBORDERSTYLE_INSET 	= 3;		//	Looks indented
	private static int CDBORDERSTYLE_OUTSET = 4;		//	Looks embossed
	private static int CDBORDERSTYLE_RIDGE 	= 5;		//	Raised ridge (looks like triangle in cross section)
	private static int CDBORDERSTYLE_GROOVE = 6;		//	Cut in groove (looks like an upside down triangle)
	private static int CDBORDERSTYLE_DOTTED = 7;		//	All the dots are the same size
	private static int CDBORDERSTYLE_DASHED = 8;		//	All dashes are the same size

	// table flags
	private static int CDTABLE_AUTO_CELL_WIDTH	= 0x0001;  // auto cell width, no horizontal scroll
	private static int CDTABLE_V4_BORDERS		= 0x0002;  // V4 look (3D border) instead of V3 look
	private static int CDTABLE_3D_BORDER_EMBOSS	= 0x0004; // embossed will draw embossed 3d borders
	private static int CDTABLE_3D_BORDER_EXTRUDE= 0x0008; // embossed will draw extruded 3d borders
	private static int CDTABLE_BIDI_RTLTABLE    = 0x0010; 
	private static int CDTABLE_ALIGNED_RIGHT    = 0x0020; // Right-aligned table
	private static int CDTABLE_COLLAPSIBLE      = 0x0040;
	private static int CDTABLE_LEFTTOP          = 0x0080;  // bkcolor LeftTop alternating cells
	private static int CDTABLE_TOP              = 0x0100;  // alternating rows or colums
	private static int CDTABLE_LEFT             = 0x0200;  // alternating rows or colums
	private static int CDTABLE_ALTERNATINGCOLS  = 0x0400;	// Using colunm based alternating color defn
	private static int CDTABLE_ALTERNATINGROWS  = 0x0800;	// Using row based alternating color defn
	private static int CDTABLE_RIGHTTOP         = 0x2000;  // bkcolor alternating
	private static int CDTABLE_RIGHT            = 0x4000;  // bkcolor alternating
	/**
	 * Equal to CDTABLE_TEMPLATEBITS; the cell code masks with it and compares the result to single
	 * pattern bits, so "solid" means every template bit is set.
	 */
	private static int CDTABLE_SOLID            = 0x6f80;  // Bit pattern of rows and columns
	private static int CDTABLE_TEMPLATEBITS		= 0x6f80;	// Bit pattern of rows and columns
	private static int CDTABLE_ALIGNED_CENTER	= 0x1000;	// Unused; centered table
	private static int CDTABLE_TEXTFLOWS		= 0x8000;	// Text is allowed to flow around the table

	/**
	 * Optional; when null, resources are referenced by their own resourcename.
	 */
	private final ResourceNameTranslator nameTranslator;
	
	// Subject
	private String m_subject = null;

	/**
	 * Indexes 0 to 15 map to a fixed palette; any other value is masked to its low 24 bits and
	 * printed as six hex digits, e.g. 0x12345678 gives "345678".
	 */
	private static String ColorString(int color) {
		String sColor = new String("");
		switch(color) {
		case 0:
			sColor = "000000";
			break;		
		case 1:
			sColor = "FFFFFF";
			break;		
		case 2:
			sColor = "FF0000";
			break;		
		case 3:
			sColor = "00FF00";
			break;		
		case 4:
			sColor = "0000FF";
			break;		
		case 5:
			sColor = "FF00FF";
			break;		
		case 6:
			sColor = "FFFF00";
			break;		
		case 7:
			sColor = "00FFFF";
			break;		
		case 8:
			sColor = "800000";
			break;		
		case 9:
			sColor = "008000";
			break;		
		case 10:
			sColor = "000080";
			break;		
		case 11:
			sColor = "800080";
			break;		
		case 12:
			sColor = "808000";
			break;		
		case 13:
			sColor = "008080";
			break;		
		case 14:
			sColor = "808080";
			break;		
		case 15:
			sColor = "C0C0C0";
			break;		
		default:
			sColor = String.format("%06X",color & 0x00FFFFFF);
			break;
		}
		return sColor;
	}

	/**
	 * Returns "solid" when the cell does not ask for the table border style or no pre-table entry
	 * exists for TableId; otherwise it maps border styles 1 to 8 to CSS names, and any other value
	 * also falls back to "solid".
	 */
	private String BorderStyleString(int Flags, int TableId) {
		if( (Flags & CDTABLECELL_USE_V42BORDERS) == 0) {	// def style
			return new String("solid");
		}
		CDPreTableBegin PreTableBegin = getPreTable(TableId);
		if(PreTableBegin == null)
			return new String("solid");

		String sBorderStyle = new String("");
		int BorderStyle = PreTableBegin.borderStyle;
		if(BorderStyle == CDBORDERSTYLE_SOLID) {
			sBorderStyle = "solid";
		} else if(BorderStyle == CDBORDERSTYLE_DOUBLE) {
			sBorderStyle = "double";
		} else if(BorderStyle == CDBORDERSTYLE_INSET) {
			sBorderStyle = "inset";
		} else if(BorderStyle == CDBORDERSTYLE_OUTSET) {
			sBorderStyle = "outset";
		} else if(BorderStyle == CDBORDERSTYLE_RIDGE) {
			sBorderStyle = "ridge";
		} else if(BorderStyle == CDBORDERSTYLE_GROOVE) {
			sBorderStyle = "groove";
		} else if(BorderStyle == CDBORDERSTYLE_DOTTED) {
			sBorderStyle = "dotted";
		} else if(BorderStyle == CDBORDERSTYLE_DASHED) {
			sBorderStyle = "dashed";
		} else {
			sBorderStyle = "solid";
		}
		return sBorderStyle;
	}

	public TreeNode(String subject, Resource[] resources) {
		this(subject, resources, null);
	}

	/**
	 * Throws if resources is null, since its length is read; a null subject also throws in the
	 * String copy.
	 */
	public TreeNode(String subject, Resource[] resources, ResourceNameTranslator nameTranslator) {
		m_subject = new String(subject);
		this.nameTranslator = nameTranslator;
		int max = resources.length;
		// Attachments go to m_resFile for hotspot links, and everything else goes to m_res for
		// image tags, keeping the incoming order within each list.
		for( int loop=0 ; loop<max ; loop++ ) {
			// type 3 resources are file attachments
			if( resources[loop].type != Resource.TYPE_ATTACHMENT)
				m_res.add(resources[loop]);
			else
				m_resFile.add(resources[loop]);
		}
	}

	public String getTitle() {
		return m_subject;
	}

	//
	// PAB Stuffs
	//
	private int m_pabDefCount = 0;
	private int m_currentPabDefId = 0;
	/**
	 * Paragraph definitions looked up by id when a paragraph reference arrives; m_pabDefCount
	 * mirrors the list size.
	 */
	private ArrayList<CDPABDefinition> m_pabDef = new ArrayList<CDPABDefinition>();

	private int GetPabDefCount() {
		return m_pabDefCount;
	}
	
	private void AddCDPABDEFINITION(int type, int attriblist, int flags, int align) {
		CDPABDefinition cd = new CDPABDefinition(type, attriblist, flags, align);
		m_pabDef.add(cd);
		m_pabDefCount++;
	}

	//
	// CD Stuffs
	//
	private int m_recCount = 0;
	private ArrayList<CDRecord> m_rec = new ArrayList<CDRecord>();

	public int getRecCount() {
		return m_recCount;
	}

	public String getRecText(int recNum) {
		CDRecord cd = m_rec.get(recNum);
		return cd.text;
	}

	/**
	 * Builds a font element with the size in points and a hex color, then wraps the text in b, i,
	 * u and s tags for each style bit set; a style of 0x0003 gives bold and italic.
	 */
	private void AddCDTEXT(int type, int color, int size, int style, String pszText) {
		String text = new String("<font ");
		text += String.format("style=\"font-size:%dpt;color:#%s;\"", size, ColorString(color));
		text += ">";

		if( (style & ISBOLD) != 0) {
			text += "<b>";
		}
		if( (style & ISITALIC) != 0) {
			text += "<i>";
		}
		if( (style & ISUNDERLINE) != 0) {
			text += "<u>";
		}
		if( (style & ISSTRIKEOUT) != 0) {
			text += "<s>";
		}
		// Escaping comes first so the <br> tags added for newlines are not escaped themselves.
		text += escapeHtml(pszText).replaceAll("\n", "<br>");

		if( (style & ISBOLD) != 0) {
			text += "</b>";
		}
		if( (style & ISITALIC) != 0) {
			text += "</i>";
		}
		if( (style & ISUNDERLINE) != 0) {
			text += "</u>";
		}
		if( (style & ISSTRIKEOUT) != 0) {
			text += "</s>";
		}

		text += "</font>\n";

		CDRecord cd = new CDRecord(type, text);
		m_rec.add(cd);
		m_recCount++;
	}
	
	/**
	 * Ids larger than the definition count return null without searching; otherwise the first
	 * definition with a matching id is returned, or null if none matches.
	 */
	private CDPABDefinition getPabDef(int AttribList) {
		if( m_pabDefCount < AttribList )
			return null;

		CDPABDefinition aCDPABDefinition = null;
		for( int loop=0 ; loop<m_pabDefCount ; loop++ ) {
			aCDPABDefinition = m_pabDef.get(loop);
			if( aCDPABDefinition.id == AttribList) {
				return aCDPABDefinition;
			}
			aCDPABDefinition = null;
		}
		return aCDPABDefinition;
	}

	/**
	 * Ends the previous paragraph and opens the next one, so each paragraph's closing tags are
	 * written by the reference that follows it.
	 */
	private void AddCDPABREFERENCE(int type, int AttribList) {

		String text = new String("");

		// An id of 0 means no paragraph is open yet, so nothing is closed on the first reference.
		if(m_currentPabDefId != 0) {
			CDPABDefinition aCDPABDefinition = getPabDef(m_currentPabDefId);
			if(aCDPABDefinition != null) {
				if( (aCDPABDefinition.flags & PABFLAG_BULLET) != 0 || 
						(aCDPABDefinition.flags & PABFLAG_NUMBEREDLIST) != 0) {
					// bullet list
					text += "</li>\n";
				}
				// All five justify modes open a div, so any known mode needs a closing div here.
				if( aCDPABDefinition.justify == JUSTIFY_LEFT ||
						aCDPABDefinition.justify == JUSTIFY_RIGHT ||
						aCDPABDefinition.justify == JUSTIFY_BLOCK ||
						aCDPABDefinition.justify == JUSTIFY_CENTER ||
						aCDPABDefinition.justify == JUSTIFY_NONE) {
					text += "</div>\n";
				}
			}
		}

		// Out-of-range ids leave the previously open paragraph as the current one and add no
		// record.
		if( m_pabDefCount < AttribList )
			return;

		// set current attrib id
		m_currentPabDefId = AttribList;

		// get pabdef
		CDPABDefinition aCDPABDefinition = getPabDef(AttribList);
		if(aCDPABDefinition == null) {
			return;
		}

		// Block and none justification render as left-aligned, since the div align attribute is
		// used.
		if( aCDPABDefinition.justify == JUSTIFY_LEFT ) {
			text += "<div align=\"left\">";
		} else if( aCDPABDefinition.justify == JUSTIFY_RIGHT ) {
			text += "<div align=\"right\">";
		} else if( aCDPABDefinition.justify == JUSTIFY_BLOCK ) {
			text += "<div align=\"left\">";
		} else if( aCDPABDefinition.justify == JUSTIFY_CENTER ) {
			text += "<div align=\"center\">";
		} else if( aCDPABDefinition.justify == JUSTIFY_NONE ) {
			text += "<div align=\"left\">";
		}

		// Bullet and numbered lists both become a bare li; no ul or ol element is written here.
		if( (aCDPABDefinition.flags & PABFLAG_BULLET) != 0 || 
				(aCDPABDefinition.flags & PABFLAG_NUMBEREDLIST) != 0 ) {
			// bullet list
			text += "<li>";
		}

		// create reference record
		CDRecord cd = new CDRecord(type, text);
		m_rec.add(cd);
		m_recCount++;
	}

	/**
	 * 1440 twips make one inch and 25.4 mm, so 1440 gives 25.4 and 720 gives 12.7.
	 */
	private double Twips2mm(int Twips) {
		return ((Twips * 25.4) / 1440);
	}

	private boolean IsEven(int num) {
		if((num % 2) == 0)
			return true;
		return false;
	}

	/**
	 * Opens the table and its first row but not a cell; AddCDTABLECELL opens cells and rows, and
	 * AddCDTABLEEND closes the last cell, row and table.
	 */
	private void AddCDTABLEBEGIN(int type, int TableId, int Rows, int Cols, int Width, int Flags) {
		String text = new String("");
		// Any nonzero width makes the table span the full width; the value itself is kept only in
		// fractionalWidth.
		if(Width != 0) {
			text = "width=\"100%\" ";
		}
		String border = new String("");
		// Without an earlier pre-table entry for this id the table gets no border style.
		CDPreTableBegin PreTableBegin = getPreTable(TableId);
		if(PreTableBegin != null) {
			border += "style=\"";
			// Passing CDTABLECELL_USE_V42BORDERS forces BorderStyleString to read the style stored
			// by AddCDBORDERINFO.
			border += String.format("border-left:%dpx %s #%02X%02X%02X;", 
					PreTableBegin.borderWidthLeft,
					BorderStyleString(CDTABLECELL_USE_V42BORDERS,TableId),
					PreTableBegin.borderInfoRed,
					PreTableBegin.borderInfoGreen,
					PreTableBegin.borderInfoBlue);
			border += String.format("border-right:%dpx %s #%02X%02X%02X;",
					PreTableBegin.borderWidthRight,
					BorderStyleString(CDTABLECELL_USE_V42BORDERS,TableId),
					PreTableBegin.borderInfoRed,
					PreTableBegin.borderInfoGreen,
					PreTableBegin.borderInfoBlue);
			border += String.format("border-top:%dpx %s #%02X%02X%02X;",
					PreTableBegin.borderWidthTop,
					BorderStyleString(CDTABLECELL_USE_V42BORDERS,TableId),
					PreTableBegin.borderInfoRed,
					PreTableBegin.borderInfoGreen,
					PreTableBegin.borderInfoBlue);
			border += String.format("border-bottom:%dpx %s #%02X%02X%02X;",
					PreTableBegin.borderWidthBottom,
					BorderStyleString(CDTABLECELL_USE_V42BORDERS,TableId),
					PreTableBegin.borderInfoRed,
					PreTableBegin.borderInfoGreen,
					PreTableBegin.borderInfoBlue);
			border += "\"";

			// Stored so that cells of this table can pick background colors from the
			// alternating-color bits.
			PreTableBegin.tableBeginFlags = Flags;
		}
		
		text = new String("<table cellspacing=\"0\" " + text + border + "><tr>");

		// create reference record
		CDRecord cd = new CDRecord(type, text);
		m_rec.add(cd);
		m_recCount++;

		CDTableBegin aCDTableBegin = new CDTableBegin(type, TableId);
		// Rows and Cols are stored as inter-cell spacing in twips, which AddCDTABLECELL turns into
		// cell padding.
		aCDTableBegin.vertInterCellSpace = Rows;
		aCDTableBegin.horizInterCellSpace = Cols;
		aCDTableBegin.fractionalWidth = Width;

		m_tableBegin.add(aCDTableBegin);
	}

	/**
	 * Linear search returning the first entry with this table id, or null if none matches.
	 */
	private CDTableBegin getTableBegin(int TableId) {
		CDTableBegin aCDTableBegin = null;

		int max = m_tableBegin.size();
		if(max == 0)
			return null;
		
		for( int loop=0 ; loop<max ; loop++ ) {
			aCDTableBegin = m_tableBegin.get(loop);
			if( aCDTableBegin.tableId == TableId) {
				return aCDTableBegin;
			}
			aCDTableBegin = null;
		}
		return aCDTableBegin;
	}

	private void AddCDTABLEEND(int type) {
		// create END TABLE tag
		String text = new String("</td></tr></table>\n");

		// create reference record
		CDRecord cd = new CDRecord(type, text);
		m_rec.add(cd);
		m_recCount++;
	}
	
	/**
	 * Swaps the low and high bytes and keeps the middle one: 0x00112233 becomes 0x00332211.
	 */
	private int Int2Color(int lColor) {
		int lR, lG, lB, lB1;
		lR		= (lColor & 0x000000FF);							// B, G and R are backwards
		lG		= (lColor & 0x0000FF00);							// but keep the G.
		lB1		= (lColor & 0x00FF0000);                         // B, G and R are backwards
		lB		= ((lB1>>16) & 0x000000FF);

		return ((lR << 16) | lG | lB);								// rebuild in RGB order
	}

	/**
	 * A cell with a nonzero Span and Row opens a td; any other cell only adds a row break when it
	 * starts a new row.
	 */
	private void AddCDTABLECELL(int type, int TableId, int RowId, int ColumnId, int PackedBorders8,
			int Flags, int Backgroundcolor, int BackgroundPattern, int XPosition, int Width, int Span, int Row)
	{
		String text = new String("");

		if((Span != 0) && (Row != 0))
		{
			// Any cell after the first column closes the previous td, and the first cell of a
			// later row also closes the row, so the first cell of the table closes nothing.
			if(ColumnId > 0) {
				text += "</td>";
			}
			if((ColumnId == 0) && (RowId > 0)) {
				text += "</tr>\n<tr>";
			}
			// Defaults to top alignment; the center bit wins if both vertical bits are set.
			String align = new String("top");
			if( (Flags & CDTABLECELL_VALIGNCENTER) != 0) {
				align = "middle";
			} else if((Flags & CDTABLECELL_VALIGNBOTTOM) != 0) {
				align = "bottom";
			}

			text += "<td valign=\"" + align + "\" ";

			// horizontal span
			if(Span > 1) {
				text += "colspan=\"" + Span + "\" ";
			}
			// vertical span
			if(Row > 1) {
				text += "rowspan=\"" + Row + "\" ";
			}
			
			CDPreTableBegin PreTableBegin = getPreTable(TableId);
			// cell background color
			if( (Flags & CDTABLECELL_USE_BKGCOLOR) != 0) {
				// Palette indexes 0 to 15 go through ColorString; other values are masked to 24
				// bits without swapping bytes.
				if( Backgroundcolor >= 0 && Backgroundcolor <= 15 ) {
					text += "bgcolor=\"#" + ColorString(Backgroundcolor) + "\" ";
				} else {
					text += "bgcolor=\"#" + 
							String.format("%06X",Backgroundcolor & 0x00FFFFFF) +
							"\" ";
				}
			} else {
				if(PreTableBegin != null) {
					// Template colors apply only when the cell has no color of its own; the masked
					// flags must equal one pattern exactly, otherwise no bgcolor is written.
					if( (PreTableBegin.tableBeginFlags & CDTABLE_SOLID) == CDTABLE_SOLID ) {
						text += "bgcolor=\"#" + 
								String.format("%06X",Int2Color(PreTableBegin.styleColor1)) +
								"\" ";
					} else if( (PreTableBegin.tableBeginFlags & CDTABLE_SOLID) == CDTABLE_ALTERNATINGROWS ) {
						// Even rows take styleColor2 and odd rows styleColor1, so row 0 gets
						// styleColor2.
						if(IsEven(RowId)) {
							text += "bgcolor=\"#" + 
									String.format("%06X",Int2Color(PreTableBegin.styleColor2)) +
									"\" ";
						} else {
							text += "bgcolor=\"#" + 
									String.format("%06X",Int2Color(PreTableBegin.styleColor1)) +
									"\" ";
						}						
					} else if( (PreTableBegin.tableBeginFlags & CDTABLE_SOLID) == CDTABLE_ALTERNATINGCOLS ) {
						if(IsEven(ColumnId)) {
							text += "bgcolor=\"#" + 
									String.format("%06X",Int2Color(PreTableBegin.styleColor2)) +
									"\" ";
						} else {
							text += "bgcolor=\"#" + 
									String.format("%06X",Int2Color(PreTableBegin.styleColor1)) +
									"\" ";
						}
					} else if( (PreTableBegin.tableBeginFlags & CDTABLE_SOLID) == CDTABLE_LEFTTOP ) {
						// The first row and first column take styleColor1; every other cell takes
						// styleColor2.
						if(RowId != 0 && ColumnId != 0) {
							text += "bgcolor=\"#" + 
									String.format("%06X",Int2Color(PreTableBegin.styleColor2)) +
									"\" ";
						} else {
							text += "bgcolor=\"#" + 
									String.format("%06X",Int2Color(PreTableBegin.styleColor1)) +
									"\" ";
						}
					} else if( (PreTableBegin.tableBeginFlags & CDTABLE_SOLID) == CDTABLE_LEFT ) {
						if(ColumnId == 0) {
							text += "bgcolor=\"#" + 
									String.format("%06X",Int2Color(PreTableBegin.styleColor1)) +
									"\" ";
						} else {
							text += "bgcolor=\"#" + 
									String.format("%06X",Int2Color(PreTableBegin.styleColor2)) +
									"\" ";
						}
					} else if( (PreTableBegin.tableBeginFlags & CDTABLE_SOLID) == CDTABLE_RIGHTTOP ) {
						// The first row and the last column (columns - 1) take styleColor1; the
						// rest take styleColor2.
						if(RowId != 0 && ColumnId != (PreTableBegin.columns - 1)) {
							text += "bgcolor=\"#" + 
									String.format("%06X",Int2Color(PreTableBegin.styleColor2)) +
									"\" ";
						} else {
							text += "bgcolor=\"#" + 
									String.format("%06X",Int2Color(PreTableBegin.styleColor1)) +
									"\" ";
						}
					} else if( (PreTableBegin.tableBeginFlags & CDTABLE_SOLID) == CDTABLE_RIGHT ) {
						if(ColumnId == (PreTableBegin.columns - 1)) {
							text += "bgcolor=\"#" + 
									String.format("%06X",Int2Color(PreTableBegin.styleColor1)) +
									"\" ";
						} else {
							text += "bgcolor=\"#" + 
									String.format("%06X",Int2Color(PreTableBegin.styleColor2)) +
									"\" ";
						}
					} else if( (PreTableBegin.tableBeginFlags & CDTABLE_SOLID) == CDTABLE_TOP ) {
						if(RowId == 0) {
							text += "bgcolor=\"#" + 
									String.format("%06X",Int2Color(PreTableBegin.styleColor1)) +
									"\" ";
						} else {
							text += "bgcolor=\"#" + 
									String.format("%06X",Int2Color(PreTableBegin.styleColor2)) +
									"\" ";
						}
					}
				}
			}

			text += "style=\"";
			
			// padding
			CDTableBegin aCDTableBegin = getTableBegin(TableId);
			if(aCDTableBegin != null) {
				// Vertical then horizontal spacing, in mm; a spacing of 144 twips gives 2.54mm.
				text += String.format("padding:%.2fmm %.2fmm;",
						Twips2mm(aCDTableBegin.vertInterCellSpace),
						Twips2mm(aCDTableBegin.horizInterCellSpace)
						);					
			}

			// Black is used when the table has no pre-table entry.
			String color = new String(" #000000;");
			if(PreTableBegin != null) {
				color = String.format(" #%02X%02X%02X;", 
						PreTableBegin.red,
						PreTableBegin.green,
						PreTableBegin.blue
						);
			}

			// border
			int BorderWidthLeft = (PackedBorders8 & CDTC_M_V42_Left) >> CDTC_S_V42_Left;
			int BorderWidthRight = (PackedBorders8 & CDTC_M_V42_Right) >> CDTC_S_V42_Right;
			int BorderWidthTop = (PackedBorders8 & CDTC_M_V42_Top) >> CDTC_S_V42_Top;
			int BorderWidthBottom = (PackedBorders8 & CDTC_M_V42_Bottom) >> CDTC_S_V42_Bottom;
			text += "border-left:" + BorderWidthLeft + "px " + BorderStyleString(Flags,TableId) + color;
			text += "border-right:" + BorderWidthRight + "px " + BorderStyleString(Flags,TableId) + color;
			text += "border-top:" + BorderWidthTop + "px " + BorderStyleString(Flags,TableId) + color;
			text += "border-bottom:" + BorderWidthBottom + "px " + BorderStyleString(Flags,TableId) + color;

			text += " ";

			int iMinRowHeight = 0;
			if(PreTableBegin != null ) {
				iMinRowHeight = PreTableBegin.minRowHeight;
			}
			// Width minus XPosition in twips gives the cell width; Width 2880 and XPosition 1440
			// give 25.40mm.
			double fWidth = Twips2mm(Width-XPosition);
			double fHeight = Twips2mm(iMinRowHeight);

			String styleddiv = String.format("width:%.2fmm;height:%.2fmm;",fWidth,fHeight);
			text += styleddiv;
			text += "\"";
			text += ">";

			// create reference record
			CDRecord cd = new CDRecord(type, text);
			m_rec.add(cd);
			m_recCount++;
			
		} else {
			// Covered cells still emit a record, possibly empty, so the record count follows the
			// cell count.
			if(ColumnId == 0 && RowId > 0) {
				text += "</tr>\n<tr>";
			}

			// create reference record
			CDRecord cd = new CDRecord(type, text);
			m_rec.add(cd);
			m_recCount++;
		}
	}

	private ArrayList<CDTableBegin> m_tableBegin = new ArrayList<CDTableBegin>();
	private ArrayList<CDPreTableBegin> m_preTable = new ArrayList<CDPreTableBegin>();
	/**
	 * Must run before the border info and table begin records of the same table, since both look
	 * up this entry by id.
	 */
	private void AddCDPRETABLEBEGIN(int type, int TableId, int MinRowHeight, int iRed, int iGreen,
			 int iBlue, int iStyleColor1, int iStyleColor2, int iRows, int iColumns) {
		CDPreTableBegin aCDTabelBegin = new CDPreTableBegin(type, TableId);
		aCDTabelBegin.minRowHeight	= MinRowHeight;
		aCDTabelBegin.red 			= iRed;
		aCDTabelBegin.green 		= iGreen;
		aCDTabelBegin.blue 			= iBlue;
		aCDTabelBegin.styleColor1	= iStyleColor1;
		aCDTabelBegin.styleColor2	= iStyleColor2;
		aCDTabelBegin.rows			= iRows;
		aCDTabelBegin.columns		= iColumns;
		m_preTable.add(aCDTabelBegin);
	}
	
	/**
	 * Linear search returning the first entry with this table id, so a repeated id leaves later
	 * entries unreachable.
	 */
	private CDPreTableBegin getPreTable(int TableId) {
		CDPreTableBegin aCDTableBegin = null;

		int max = m_preTable.size();
		if(max == 0)
			return null;

		for( int loop=0 ; loop<max ; loop++ ) {
			aCDTableBegin = m_preTable.get(loop);
			if( aCDTableBegin.tableId == TableId) {
				return aCDTableBegin;
			}
			aCDTableBegin = null;
		}
		return aCDTableBegin;
	}
	
	/**
	 * Does nothing if no pre-table entry exists for TableId.
	 */
	private void AddCDBORDERINFO(int type, int TableId, int BorderStyle, int iBorderWidthLeft, int iBorderWidthRight,
			int iBorderWidthTop, int iBorderWidthBottom, int iBorderInfoRed, int iBorderInfoGreen, int iBorderInfoBlue) {
		CDPreTableBegin aCDTableBegin = getPreTable(TableId);
		if(aCDTableBegin != null) {
			aCDTableBegin.borderStyle = BorderStyle;
			aCDTableBegin.borderWidthLeft = iBorderWidthLeft;
			aCDTableBegin.borderWidthRight = iBorderWidthRight;
			aCDTableBegin.borderWidthTop = iBorderWidthTop;
			aCDTableBegin.borderWidthBottom = iBorderWidthBottom;
			aCDTableBegin.borderInfoRed = iBorderInfoRed;
			aCDTableBegin.borderInfoGreen = iBorderInfoGreen;
			aCDTableBegin.borderInfoBlue = iBorderInfoBlue;
		}
	}

	private void AddCDV4HOTSPOTBEGIN(int type, String href) {
		String text = new String("");
		// The link target is escaped for the attribute; a script target is replaced by "#".
		text = String.format("<a href=\"%s\">", isScriptUrl(href) ? "#" : escapeHtml(href));

		// create reference record
		CDRecord cd = new CDRecord(type, text);
		m_rec.add(cd);
		m_recCount++;		
	}

	/**
	 * Characters at or below 0x20, such as spaces and control characters, are dropped before the
	 * case-insensitive prefix check, so " Java Script:x" counts as a script URL.
	 */
	private static boolean isScriptUrl(String href) {
		if (href == null)
			return false;
		StringBuilder sb = new StringBuilder(href.length());
		for (int i = 0; i < href.length(); i++) {
			char c = href.charAt(i);
			if (c > 0x20)
				sb.append(c);
		}
		String s = sb.toString().toLowerCase(Locale.ROOT);
		return s.startsWith("javascript:") || s.startsWith("vbscript:");
	}

	private void AddCDV4HOTSPOTEND(int type) {
		String text = new String("");
		text = String.format("</a>");

		// create reference record
		CDRecord cd = new CDRecord(type, text);
		m_rec.add(cd);
		m_recCount++;		
	}
	
	//
	// Resource Stuffs
	//
	private int m_resNum = 0;
	private ArrayList<Resource> m_res = new ArrayList<Resource>();
	private int m_resFileNum = 0;
	private ArrayList<Resource> m_resFile = new ArrayList<Resource>();
	
	/**
	 * Each call takes the next non-attachment resource, so image tags must be added in resource
	 * order; once the list is exhausted it returns an empty string.
	 */
	private String GetResName() {
		String sName = new String("");
		if( m_resNum < m_res.size()) {
			Resource aRes = m_res.get(m_resNum);
			if (nameTranslator != null) {
				sName = nameTranslator.encodeObjectResourceName(aRes);
			} else {
				sName = aRes.resourcename;
			}
			m_resNum++;
		}
		return sName;
	}

	/**
	 * Same cursor scheme as GetResName but over the attachment list, used by AddCDHOTSPOTBEGIN.
	 */
	private String GetResFileName() {
		String sName = new String("");
		if( m_resFileNum < m_resFile.size()) {
			Resource aRes = m_resFile.get(m_resFileNum);
			if (nameTranslator != null) {
				sName = nameTranslator.encodeObjectResourceName(aRes);
			} else {
				sName = aRes.resourcename;
			}
			m_resFileNum++;
		}
		return sName;
	}

	private void AddCDHOTSPOTBEGIN(int type) {
		String text = new String("");
		text = String.format("<a href=\"%s\">", escapeHtml(GetResFileName()));

		// create reference record
		CDRecord cd = new CDRecord(type, text);
		m_rec.add(cd);
		m_recCount++;
	}

	private void AddCDHOTSPOTEND(int type) {
		String text = new String("");
		text = String.format("</a>");

		// create reference record
		CDRecord cd = new CDRecord(type, text);
		m_rec.add(cd);
		m_recCount++;
	}

	private void AddImgTag(int type) {
		String text = new String("");
		text = String.format("<img src=\"%s\" border=\"0\">", escapeHtml(GetResName()));

		// create reference record
		CDRecord cd = new CDRecord(type, text);
		m_rec.add(cd);
		m_recCount++;
	}

	/**
	 * A null input gives an empty string; the five characters that matter in HTML text and quoted
	 * attributes are replaced by entities.
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	private void AddHrTag(int type) {
		String text = new String("");
		text = String.format("<hr size=6 />");

		// create reference record
		CDRecord cd = new CDRecord(type, text);
		m_rec.add(cd);
		m_recCount++;
	}

	//------------------------------------
	public class CDPABDefinition {
		public int type = 0;
		public int id = 0;
		public int flags = 0;
		public int justify = 0;

		public CDPABDefinition(int type, int id, int flags, int justify) {
			this.type = type;
			this.id = id;
			this.flags = flags;
			this.justify = justify;
		}
	}

	//------------------------------------
	public class CDRecord
	{
		public int type = 0;
		public String text = new String();

		public CDRecord(int type, String text) {
			this.type = type;
			this.text = new String(text);
		}
	}
	
	/**
	 * Per-table spacing and width recorded by AddCDTABLEBEGIN, with spacing values in twips.
	 */
	public class CDTableBegin	{
		public int type = 0;
		public int tableId = 0;
		public int vertInterCellSpace;
		public int horizInterCellSpace;
		public int fractionalWidth;

		public CDTableBegin(int type, int tableId) {
			this.type = type;
			this.tableId = tableId;
		}
	}
	
	/**
	 * Table-wide style state shared by the pre-table, border info, table begin and cell records of
	 * one table id.
	 */
	public class CDPreTableBegin
	{
		public int type = 0;
		public int tableId = 0;
		public int borderStyle = 0;
		public int minRowHeight = 0;
		public int red = 0;
		public int green = 0;
		public int blue = 0;
		public int borderWidthLeft = 0;
		public int borderWidthRight = 0;
		public int borderWidthTop = 0;
		public int borderWidthBottom = 0;
		public int borderInfoRed = 0;
		public int borderInfoGreen = 0;
		public int borderInfoBlue = 0;
		public int styleColor1 = 0;
		public int styleColor2 = 0;
		/**
		 * Zero until AddCDTABLEBEGIN copies the table flags in, so cells get no template
		 * background before that.
		 */
		public int tableBeginFlags = 0;
		public int rows = 0;
		/**
		 * Used as columns - 1 to find the last column for the right-hand alternating patterns.
		 */
		public int columns = 0;

		public CDPreTableBegin(int type, int tableId) {
			this.type		= type;
			this.tableId	= tableId;
		}
	}

}

package com.valtevik.chemistry.util;

import com.valtevik.chemistry.core.ChemistryLogger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.io.IOUtil;

public class PDFEditor extends JFrame {

  private static final String applyActionName = "Apply Stream Changes"; 

	/**
	 * Logger for logging.
	 */
  private static final Logger logger = LoggerFactory.getLogger(ChemistryLogger.class);

  
  /**
   * Page end marker.
   */
  private static final String pageEndMarker = "--PAGE-END--\n";

  /**
   * Content stream end marker.
   */
  private static final String streamEndMarker = "--STREAM-END--\n";

  /**
   * The loaded PDF.
   */
  private File pdfFile = null;

  /**
   * The image preview for first page only.
   */
  private BufferedImage pageImage = null;

  /**
   * The preview panel.
   */
  private JPanel previewPanel = new JPanel() {
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      if (pageImage != null) {
        g.drawImage(pageImage, 0, 0, null);
      }
    };
  };

  /**
   * Source tab.
   */
  private JTextArea sourceArea;

  /**
   * The loaded document.
   */
  private PDDocument document;

  /**
   * The loaded document renderer.
   */
  private PDFRenderer renderer;

  /**
   * String tab.
   */
  private JTextArea stringsArea;

  /**
   * Strings and fonts tab.
   */
  private JTextArea fontsArea;

  /**
   * Embedded Fonts with Unicode map.
   */
  private JTextArea embeddedFontsArea;

  private UndoManager undoManager = new UndoManager();

  private AbstractAction applyAction;

  /**
   * Construct the UI.
   */
  public PDFEditor() {
    try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
    setTitle("PDF Editor");
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    sourceArea = new JTextArea("Drop here the PDF file. You will be able to change and preview its first page only.");
    sourceArea.getDocument().addUndoableEditListener(undoManager);
    sourceArea.setWrapStyleWord(true);
    sourceArea.setLineWrap(true);
    new DropTarget(sourceArea, new FileDropListener());

    bindKeyboardShortcuts();

    // The document view.
    JScrollPane sourceScroll = new JScrollPane(sourceArea);
    sourceScroll.setPreferredSize(new Dimension(600, 800));

    // Document preview.
    previewPanel.setLayout(new BorderLayout());
    previewPanel.setPreferredSize(new Dimension(600, 800));


    // The strings area
    stringsArea = new JTextArea();
    JScrollPane stringsScroll = new JScrollPane(stringsArea);
    stringsScroll.setPreferredSize(new Dimension(1200, 400));

    // The font area
    fontsArea = new JTextArea();
    JScrollPane fontsScroll = new JScrollPane(fontsArea);
    fontsScroll.setPreferredSize(new Dimension(1200, 400));

    JTabbedPane tabs = new JTabbedPane(SwingConstants.BOTTOM);
    tabs.addTab("Strings", stringsScroll);
    tabs.addTab("Strings and Fonts", fontsScroll);

    // The embedded fonts
    embeddedFontsArea = new JTextArea();
    JScrollPane embeddedScroll = new JScrollPane(embeddedFontsArea);
    embeddedScroll.setPreferredSize(new Dimension(1200, 400));




    // The bottom view
    JSplitPane bottomSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    bottomSplit.setLeftComponent(tabs);
    bottomSplit.setRightComponent(embeddedScroll); 
    bottomSplit.setDividerLocation(600);

   

    JSplitPane topSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    topSplit.setLeftComponent(previewPanel);
    topSplit.setRightComponent(sourceScroll); 
    topSplit.setDividerLocation(600);

    JSplitPane mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    mainSplit.setTopComponent(topSplit);
    mainSplit.setBottomComponent(bottomSplit);
    mainSplit.setDividerLocation(800);
   
    getContentPane().add(mainSplit);
    JButton button = new JButton(applyAction);
    JPanel panel = new JPanel();
    panel.add(button);
    getContentPane().add(panel, BorderLayout.SOUTH);

    setSize(1200, 1000);
  }
  
  /**
   * Bind some keyboard shortcuts.
   */
  private void bindKeyboardShortcuts() {
    //Retrieve the input and action map from component
   InputMap inputMap = sourceArea.getInputMap(JComponent.WHEN_FOCUSED);
   ActionMap actionMap = sourceArea.getActionMap();
   inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
       Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Undo");
   inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y,
       Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Redo");
   inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_S,
       Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), applyActionName);
   
   actionMap.put("Undo", new AbstractAction() {
    
    @Override
    public void actionPerformed(ActionEvent e) {
      try {
        if (undoManager.canUndo()) { 
          undoManager.undo(); 
        }
      } catch (CannotUndoException ex) {
        logger.error(ex.getMessage(), ex);
      }
    }
  });

   actionMap.put("Redo", new AbstractAction() {
    
    @Override
    public void actionPerformed(ActionEvent e) {
      try {
        if (undoManager.canRedo()) { 
          undoManager.redo();
        }
      } catch (CannotRedoException ex) {
        logger.error(ex.getMessage(), ex);
      }
    }
  });

   applyAction = new AbstractAction(applyActionName) {
    
    @Override
    public void actionPerformed(ActionEvent e) {
      applyChanges();
    }
  };
  actionMap.put(applyActionName, applyAction);
  }

  /**
   * Apply preview and save the changes to the PDF file.
   */
  protected void applyChanges() {
    try {
			// Make sure the in memory document has the same content as the one
			// from UI, make preview and save.
			PDFUtil.killAcrobatReader();
			Thread.sleep(500);
			replaceFirstPageContent(sourceArea.getText());
			stringsArea.setText(PDFUtil.getTextFromPDF(document));
			document.save(pdfFile);
			fontsArea.setText(PDFUtil.getTextAndFontsFromPDF(pdfFile));
			PDFUtil.openPDFInSystemApp(pdfFile);
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(this.getRootPane(),"Cannot preview and save PDF " + ex.getMessage());
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
  }

  /**
   * Get the text from all pages.
   * 
   * @return The text from all pages.
   * 
   * @throws IOException
   */
  private String extractAllText() throws IOException {
    StringBuilder sb = new StringBuilder();
    
    if (document != null) {
      for (int i = 0; i < document.getNumberOfPages(); i++) {
        Iterator<PDStream> itContentStreams = document.getPage(i).getContentStreams();
        while (itContentStreams.hasNext()) {
          try (InputStream is = itContentStreams.next().createInputStream()) {
            // Latin-1 keeps every byte of the stream (strings are font codes, not UTF-8).
            sb.append(IOUtil.read(new InputStreamReader(is, StandardCharsets.ISO_8859_1)));
          }
          if (itContentStreams.hasNext()) {
          	// Add a separator for cases where a page has more content streams
            sb.append(streamEndMarker);
          }
        }
        if (i < document.getNumberOfPages() - 1) {
          sb.append(pageEndMarker);
        }
      }
    }
    
    return sb.toString();
  }

  /**
   * Set the first page content from the given string.
   *
   * @param content The first page content.
   *
   * @throws IOException
   */
  private void replaceFirstPageContent(String content) throws IOException {
    String[] pages = content.split(pageEndMarker);
    
    // The streams of the page become one: the marker between them is no content.
    PDStream newContent = new PDStream(document,  new ByteArrayInputStream(pages[0].replace(streamEndMarker, "\n").getBytes(StandardCharsets.ISO_8859_1)));
    document.getPage(0).setContents(newContent);
    renderPreview();
  }

  /**
   * Render the PDF.
   */
  private void renderPreview() {
    try {
      if (renderer != null) {
        pageImage = renderer.renderImage(0);
      }
    } catch (IOException e) {
    	JOptionPane.showMessageDialog(this.getRootPane(),"Cannot render PDF " + e.getMessage());
    }
    previewPanel.invalidate();
    previewPanel.repaint();
  }

  /**
   * Open the given file.
   * 
   * @param pdf The PDF file.
   * 
   * @throws IOException In case of I/O failure.
   */
  public void open(File pdf) throws IOException {
    pdfFile = pdf;
    PDDocument previous = document;
    document = PDDocument.load(pdf);
    if (previous != null) {
      previous.close();
    }
    renderer = new PDFRenderer(document);
    
    sourceArea.setText(extractAllText());
    // Undo goes back to the loaded stream, not to the text shown before it.
    undoManager.discardAllEdits();
    stringsArea.setText(PDFUtil.getTextFromPDF(document));
    fontsArea.setText(PDFUtil.getTextAndFontsFromPDF(pdf));
    embeddedFontsArea.setText(PDFUtil.getEmbeddedFontsUnicodeMap(document, false));
    renderPreview();
  }

  /**
   * Launch the application.
   * 
   * @param args Optionally, the PDF file to open.
   */
  public static void main(String[] args) {
    PDFEditor editor = new PDFEditor();
    editor.setVisible(true);
    if (args.length > 0) {
      try {
        editor.open(new File(args[0]));
      } catch (IOException e) {
        JOptionPane.showMessageDialog(editor.getRootPane(), "Cannot open PDF " + e.getMessage());
      }
    }
  }

  /**
   * Handle drag and drop of the PDF file.
   */
  private class FileDropListener implements DropTargetListener{

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
      
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
      try{
        Transferable tr = dtde.getTransferable();
        DataFlavor[] flavors = tr.getTransferDataFlavors();
        for (int i = 0; i < flavors.length; i++) {
          if (flavors[i].isFlavorJavaFileListType()){
            dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            // Get the file object and open it
            Object object = tr.getTransferData(flavors[i]) ;
            if (object instanceof java.util.List) {
             	List<?> list=(List<?>)object;
             	if (!list.isEmpty()) {
             		File droppedFile=(File)list.get(0);
             		open(droppedFile);
             		dtde.dropComplete(true);
             		return;
             	}
            }
            dtde.dropComplete(true);
            return;
          }
        }
        dtde.rejectDrop();
      } catch (Exception e) {
        logger.error(e.getMessage(), e);
        dtde.rejectDrop() ;
      }
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
    }
  }
}

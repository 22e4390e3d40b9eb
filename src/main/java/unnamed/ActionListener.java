package unnamed;

/** The actions the older play screen's buttons ask of the screen (PlayRecordView). */
public interface ActionListener {
    void onBack();

    void startRecognize();

    /** Opens the order of a transcription for the record. */
    void launch();

    void cancelRecognize();

    void showDeleteDialog();

    /** The recognition of the record was stopped. */
    void onRecognizeStop();
}

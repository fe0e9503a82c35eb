package com.banking.bankinglibrary.controller;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of every screen controller.
 */
public abstract class BaseController extends AppCompatActivity {
}
